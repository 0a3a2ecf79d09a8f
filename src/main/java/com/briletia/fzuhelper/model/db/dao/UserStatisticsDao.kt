package com.briletia.fzuhelper.model.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.briletia.fzuhelper.model.db.bean.UserStatistics

@Dao
interface UserStatisticsDao {
    /**
     * REPLACE overwrites a row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserStatistics(userStatistics: UserStatistics)

    @Update
    fun updateUserStatistics(userStatistics: UserStatistics)

    @Update
    fun updateUserStatisticsList(list: List<UserStatistics>)

    @Query("SELECT * FROM UserStatistics")
    fun queryAllUserStatistics(): List<UserStatistics>

    /**
     * Null when the account has no row of this type yet; Analytics.onEvent then inserts the first
     * count.
     */
    @Query("SELECT * FROM UserStatistics WHERE studentId = :studentId AND type = :type")
    fun queryUserStatistics(studentId: String, type: String): UserStatistics?
}
