/*
 * Wraps a single url string as one immutable value.
 */
package com.briletia.fzuhelper.tools.model.network.dto.paper

data class PaperUrlData(val url: String)
