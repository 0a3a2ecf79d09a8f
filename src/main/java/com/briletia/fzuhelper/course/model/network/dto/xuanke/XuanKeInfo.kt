/*
 * Groups two time strings, two Int counters, a flag and the list of XuanKeBean entries into one
 * mutable record.
 */
package com.briletia.fzuhelper.course.model.network.dto.xuanke

data class XuanKeInfo(
    var startTime: String = "",
    var endTime: String = "",
    var isXuanKe: Boolean = true,
    var bxjf: Int = 0,
    var xxjf: Int = 0,
    var xkList: List<XuanKeBean> = emptyList()
)
