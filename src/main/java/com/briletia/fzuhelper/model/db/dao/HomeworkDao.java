/*
 * Declares the Room queries on HomeworkBean rows: insert with replace, batch update, lookup and
 * deletion by id or by entity, and list queries over the whole table or filtered by a column
 * value.
 */
package com.briletia.fzuhelper.model.db.dao;

import com.briletia.fzuhelper.model.db.bean.HomeworkBean;

import java.util.List;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Dao;
import androidx.room.Delete;

/**
 * 作业 dao
 */
@Dao
public interface HomeworkDao {
    /**
     * An existing row with the same key is replaced; the returned long is the row id of the
     * inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertHomework(HomeworkBean homework);


    /**
     * Rows are matched by primary key; beans with no matching row change nothing and raise no
     * error.
     */
    @Update
    void updateInTxHomework(List<HomeworkBean> homeworkBeans);


    @Query("SELECT * FROM HomeworkBean WHERE id = :id")
    HomeworkBean queryHomework(long id);

    @Query("DELETE FROM HomeworkBean WHERE id = :id")
    void deleteHomework(long id);

    /**
     * Deletes the row whose primary key equals the bean's; its other fields are not compared.
     */
    @Delete
    void deleteHomework(HomeworkBean homework);


    @Query("SELECT * FROM HomeworkBean")
    List<HomeworkBean> queryHomeworkList();

    /**
     * Exact string comparison on createDate, so the argument must match the stored text character
     * for character.
     */
    @Query("SELECT * FROM HomeworkBean WHERE createDate = :createDate")
    List<HomeworkBean> queryHomeworkList(String createDate);

    @Query("SELECT * FROM HomeworkBean WHERE uploaded = :week")
    List<HomeworkBean> queryHomeworkWeekList(int week);

}
