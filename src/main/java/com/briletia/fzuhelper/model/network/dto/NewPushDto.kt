/*
 * Holds a push message's type, tag list and platform.
 */
package com.briletia.fzuhelper.model.network.dto

data class NewPushDto(  //新的消息推送内容
    var type: String,
    var tags: List<String>,
    var platform: String
)
