/*
 * Holds the code and message returned for a push request.
 */
package com.briletia.fzuhelper.model.network.dto

data class NewPushResDto(   //新的消息推送请求后返回消息
    var code: String,
    var msg: String
)
