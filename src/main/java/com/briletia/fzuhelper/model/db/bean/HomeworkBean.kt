package com.briletia.fzuhelper.model.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * createTime is the first column and is set after construction.
 */
@Entity
class HomeworkBean(
    id: Long,
    courseName: String,
    createDate: String,
    deadline: Date,
    content: String,
    isFinished: Boolean,
    uploaded: Int
) {
    /**
     * Holds the construction time unless it is set afterwards. It is not a constructor parameter.
     */
    var createTime: Date = Date()

    /**
     * An id of 0 lets Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = id
    var courseName: String = courseName
    var createDate: String = createDate
    var deadline: Date = deadline
    var content: String = content
    var isFinished: Boolean = isFinished
    var uploaded: Int = uploaded
}
