/*
 * Generic result holding an integer code, a message and typed data.
 */
package com.briletia.fzuhelper.main.model.bean

data class CommonResult<T>(
        val code: Int,
        val msg: String,
        val data: T
)
