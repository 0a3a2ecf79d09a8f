package com.briletia.fzuhelper.base.tab

/**
 * Both names denote the same type, so either package may be used.
 */
typealias TabRegistry = unnamed.TabRegistry
