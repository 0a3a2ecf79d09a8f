package com.briletia.fzuhelper.model.db.dao;

import com.briletia.fzuhelper.model.db.bean.HomeworkBean;

import java.util.List;

import unnamed.hw;
import unnamed.hx;
import unnamed.ow;
import unnamed.rv;
import unnamed.vv;

/**
 * 作业 dao
 */
@rv
public interface HomeworkDao {
    /**
     * Conflict strategy 1 is passed as a raw number; the returned long is the row id of the
     * inserted row.
     */
    @hw(onConflict = 1)
    long insertHomework(HomeworkBean homework);


    @hx
    void updateInTxHomework(List<HomeworkBean> homeworkBean);


    @ow("SELECT * FROM HomeworkBean WHERE id = :id")
    HomeworkBean queryHomework(long id);

    @ow("DELETE FROM HomeworkBean WHERE id = :id")
    void deleteHomework(long id);

    @vv
    void deleteHomework(HomeworkBean homework);


    @ow("SELECT * FROM HomeworkBean")
    List<HomeworkBean> queryHomeworkList();

    @ow("SELECT * FROM HomeworkBean WHERE createDate = :createDate")
    List<HomeworkBean> queryHomeworkList(String createDate);

    /**
     * The parameter is called week but is compared with the uploaded column.
     */
    @ow("SELECT * FROM HomeworkBean WHERE uploaded = :week")
    List<HomeworkBean> queryHomeworkWeekList(int week);

}
