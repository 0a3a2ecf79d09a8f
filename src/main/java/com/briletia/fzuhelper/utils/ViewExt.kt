package com.briletia.fzuhelper.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates [res] with this group's layout params; it is added to the group only when [attachToRoot]. */
fun ViewGroup.inflate(res: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(res, this, attachToRoot)
