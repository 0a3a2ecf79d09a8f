package com.briletia.fzuhelper.model.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One exam; address is "yyyy?MM?dd??HH:mm-HH:mm?location".
 */
@Entity
data class Exam(
    @PrimaryKey(autoGenerate = true)
    var examId: Long,
    var name: String,
    var xuefen: String,
    var teacher: String,
    var address: String,
    var zuohao: String
)
