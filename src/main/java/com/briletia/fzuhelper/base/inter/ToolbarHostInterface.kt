package com.briletia.fzuhelper.base.inter

/**
 * Both names denote the same type, so either package may be used.
 */
typealias ToolbarHostInterface = unnamed.ToolbarHostInterface
