/*
 * Holds a code and info text around a nested Data that carries only userId.
 */
package com.briletia.fzuhelper.course.model.network.dto.jwch

data class JwchUserInfoResponseDto(
    var code: Int,
    var data: Data,
    var info: String,
) {
    data class Data(
        var userId: String,
    )
}
