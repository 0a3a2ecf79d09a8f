package com.briletia.fzuhelper.base

/**
 * Both names denote the same type, so either package may be used.
 */
typealias BaseActivity = unnamed.BaseActivity
