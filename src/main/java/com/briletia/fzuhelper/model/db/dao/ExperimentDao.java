package com.briletia.fzuhelper.model.db.dao;

import com.briletia.fzuhelper.model.db.bean.ExperimentBean;

import java.util.List;

import unnamed.hw;
import unnamed.ow;
import unnamed.rv;

@rv
public interface ExperimentDao {
    /**
     * Inserts replace any existing row that has the same key, so writing the same list twice does
     * not fail.
     */
    @hw(onConflict = 1)
    void insertExperiments(List<ExperimentBean> experiments);

    @ow("DELETE FROM ExperimentBean")
    void dropExperiments();

    @ow("SELECT * FROM ExperimentBean")
    List<ExperimentBean> queryExperimentList();
}
