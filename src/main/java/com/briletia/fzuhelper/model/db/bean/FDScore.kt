package com.briletia.fzuhelper.model.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One course grade of a term (year and xuenian); score holds a placeholder containing "成绩" until
 * the grade is out.
 */
@Entity
data class FDScore(
    @PrimaryKey(autoGenerate = true)
    var fdScoreId: Long,
    var name: String,
    var jidian: String,
    var xuefen: String,
    var score: String,
    var teacher: String,
    var kcID: String,
    var year: Int,
    var xuenian: Int,
    var uploaded: Int
)
