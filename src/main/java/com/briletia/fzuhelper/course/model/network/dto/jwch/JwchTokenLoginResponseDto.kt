/*
 * Holds an integer code and info text, both mutable and non-null.
 */
package com.briletia.fzuhelper.course.model.network.dto.jwch

data class JwchTokenLoginResponseDto(
    var code: Int,
    var info: String,
)
