/*
 * Holds one entry of the list that XuanKeInfo keeps in xkList; every property is a mutable var
 * with a default, so it can be built with no arguments and filled in afterwards.
 */
package com.briletia.fzuhelper.course.model.network.dto.xuanke

/**
 * No property is nullable, so values left unset stay as an empty string, false or zero.
 */
data class XuanKeBean(
    var withdraw: Boolean = false,
    var isFull: Boolean = false,
    var state: String = "",
    var name: String = "",
    var jifen: Int = 0,
    var buyWay: String = "",
    var type: String = "",
    var teacher: String = "",
    var jxdgUrl: String = "",
    var skjhUrl: String = "",
    var xueshi: String = "",
    var xuefen: String = "",
    var address: String = "",
    var limit: Int = 0,
    var remain: Int = 0,
    var note: String = "",
    var code: String = "",
    var kcxsbj: String = "",
    var xsbj: String = "",
    var bx: String = "",
    var withdrawName: String = "",
    var order: Int = 0
)
