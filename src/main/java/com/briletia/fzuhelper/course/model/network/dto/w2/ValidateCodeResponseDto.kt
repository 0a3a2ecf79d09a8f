/*
 * Holds a single message string, with no code field beside it.
 */
package com.briletia.fzuhelper.course.model.network.dto.w2

data class ValidateCodeResponseDto(
    var message: String,
)
