package com.briletia.fzuhelper.model.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The defaults give a no-argument constructor, and id 0 means not yet saved.
 */
@Entity
data class MemoBean(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var time: Date = Date(),
    var content: String = ""
)
