package com.briletia.fzuhelper.model.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Usage statistics of one kind (type) for one student.
 */
@Entity
data class UserStatistics(
    @PrimaryKey(autoGenerate = true)
    var id: Long,
    var studentId: String,
    var type: String,
    var size: Double,
    var word: String
)
