package com.briletia.fzuhelper.model.db.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One block of the timetable. type 0 is an imported course, 1 a course the user added, 2 an exam
 * and 3 any other entry; a courseId of 0 means not saved yet.
 */
@Entity
data class CourseBean(
    @PrimaryKey(autoGenerate = true)
    var courseId: Long,
    var kcName: String,
    var kcLocation: String,
    var kcStartTime: Int,
    var kcEndTime: Int,
    var kcStartWeek: Int,
    var kcEndWeek: Int,
    var kcIsDouble: Boolean,
    var kcIsSingle: Boolean,
    var kcWeekend: Int,
    var kcYear: Int,
    var kcXuenian: Int,
    var kcNote: String,
    var kcBackgroundId: Int,
    var shoukeJihua: String,
    var jiaoxueDagang: String,
    var teacher: String,
    var priority: Long,
    var type: Int
) {
    @Ignore
    constructor() : this(0, "", "", 0, 0, 0, 0, false, false, 0, 0, 0, "", 0, "", "", "", 0L, 0)
}
