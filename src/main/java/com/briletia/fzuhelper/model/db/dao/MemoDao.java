/*
 * Declares the memo operations Room carries out on the MemoBean table: read all, insert with
 * replace on conflict, delete, and update, where delete and update match rows by key.
 */
package com.briletia.fzuhelper.model.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.briletia.fzuhelper.model.db.bean.MemoBean;

import java.util.List;

@Dao
public interface MemoDao {
    //查询全部备忘录
    @Query("SELECT * FROM MemoBean")
    List<MemoBean> queryMemoList();
    //添加备忘录
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMemo(MemoBean memoBean);
    //删除备忘录
    @Delete
    void deleteMemo(MemoBean memoBean);
    //更新备忘录
    @Update
    void updateMemo(MemoBean memoBean);
}
