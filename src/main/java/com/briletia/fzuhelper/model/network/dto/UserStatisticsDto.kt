/*
 * Gson parses a user statistics response into this shape: a wrapper whose message holds a student
 * id string, a numeric id and integer counters.
 */
package com.briletia.fzuhelper.model.network.dto

import com.google.gson.annotations.SerializedName

data class UserStatisticsDto(
    var message: Message
) {
    data class Message(
        @SerializedName("student_id")
        val studentId: String,
        val id: Int,
        val cjcx: Int,
        val dwsy: Int,
        val fdzs: Int,
        val jxjt: Int,
        val kjs: Int,
        val lnj: Int,
        @SerializedName("lnj_count")
        val lnjCount: Int,
        @SerializedName("lnj_size")
        val lnjSize: Int,
        val kc: Int,
        val xf: Int
    )
}
