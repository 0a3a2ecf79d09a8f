/*
 * Declares Room access to the ExperimentBean table: insert a list, replacing rows that clash on a
 * unique column, delete every row, and read all rows as a list.
 */
package com.briletia.fzuhelper.model.db.dao;

import com.briletia.fzuhelper.model.db.bean.ExperimentBean;

import java.util.List;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Dao;

@Dao
public interface ExperimentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertExperiments(List<ExperimentBean> experiments);

    @Query("DELETE FROM ExperimentBean")
    void dropExperiments();

    @Query("SELECT * FROM ExperimentBean")
    List<ExperimentBean> queryExperimentList();
}
