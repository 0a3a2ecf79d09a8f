package com.briletia.fzuhelper.course.model.network.dto.xuanke

/**
 * Defaults let it exist before loading: empty times and lists, isXuanKe true, jx 0 points.
 */
data class XiaoXuanKeInfo(

    var startTime: String = "", // 选课开始时间
    var endTime: String = "", // 选课结束时间

    var isXuanKe: Boolean = true, // 是否为选课页面
    var jx: Int = 0, // 剩余积分
    var kclx: List<String> = listOf(),// 课程种类
    var xkList: List<XuanKeBean> = listOf(), // 选课列表
)
