/*
 * Immutable holder of one image entry: URL, link, text and numeric attributes.
 */
package com.briletia.fzuhelper.main.model.bean

data class ImageBean(
    val frequency: Int,
    val url: String,
    val type: Int,
    val href: String,
    val duration: Int,
    val id: Int,
    val text: String,
)
