/*
 * Groups type and value pairs, both kept as unparsed strings, under one time string.
 */
package com.briletia.fzuhelper.course.model.bean.grade

data class GPABean(
    val time: String, //更新时间
    val data: List<Data>,
) {
    data class Data(
        var type: String,
        var value: String,
    )
}
