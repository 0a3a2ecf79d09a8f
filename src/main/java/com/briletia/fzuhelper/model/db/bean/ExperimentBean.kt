package com.briletia.fzuhelper.model.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One experiment session. Date, times, weekday and week are stored as plain text.
 */
@Entity
data class ExperimentBean(
    @PrimaryKey(autoGenerate = true)
    var id: Long,
    var name: String,
    var location: String,
    var operatorScore: Int,
    var reportScore: Int,
    var date: String,
    var beginTime: String,
    var endTime: String,
    var dayOfWeek: String,
    var week: String,
    var teacherNames: String,
    var courseOrderName: String
)
