package com.briletia.fzuhelper.base

/**
 * Both names denote the same generic type; B passes straight through.
 */
typealias BaseBindingFragment<B> = unnamed.BaseBindingFragment<B>
