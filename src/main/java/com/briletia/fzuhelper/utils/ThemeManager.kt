package com.briletia.fzuhelper.utils

/** The settings store, read here for its theme mode (`mode`). */
typealias ThemeManager = unnamed.AppSettings
