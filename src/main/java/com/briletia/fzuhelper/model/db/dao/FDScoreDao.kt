package com.briletia.fzuhelper.model.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.briletia.fzuhelper.model.db.bean.FDScore

@Dao
interface FDScoreDao {
    /**
     * REPLACE overwrites the stored row whose fdScoreId equals the new one's.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFDScores(list: List<FDScore>)

    @Update
    fun updateFDScores(scores: List<FDScore>)

    @Query("DELETE FROM FDScore")
    fun dropFDScores()

    @Query("SELECT * FROM FDScore")
    fun queryFDScoreList(): List<FDScore>

    /**
     * Null when nothing matches. If several rows match, Room returns the first.
     */
    @Query("SELECT * FROM FDScore WHERE name = :name AND year = :year AND xuenian = :xuenian")
    fun get(name: String, year: Int, xuenian: Int): FDScore?

    /**
     * The stored score of the same course in the same term, or null.
     */
    fun findScore(score: FDScore): FDScore? = get(score.name, score.year, score.xuenian)
}
