package com.briletia.fzuhelper.model.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.briletia.fzuhelper.model.db.bean.Exam

@Dao
interface ExamDao {
    @Insert
    fun insertExams(exams: List<Exam>)

    /**
     * Together with insertExams, this lets a caller replace the whole table.
     */
    @Query("DELETE FROM Exam")
    fun dropExams()

    @Query("SELECT * FROM Exam")
    fun queryExamList(): List<Exam>
}
