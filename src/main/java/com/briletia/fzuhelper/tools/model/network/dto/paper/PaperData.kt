/*
 * Holds a base path together with lists of file and folder names.
 */
package com.briletia.fzuhelper.tools.model.network.dto.paper

data class PaperData(val base_path: String, val files: List<String>, val folders: List<String>)
