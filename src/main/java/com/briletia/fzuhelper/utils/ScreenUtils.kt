package com.briletia.fzuhelper.utils

/**
 * Lets code in this package use unnamed.ScreenUtils under the same name.
 */
typealias ScreenUtils = unnamed.ScreenUtils
