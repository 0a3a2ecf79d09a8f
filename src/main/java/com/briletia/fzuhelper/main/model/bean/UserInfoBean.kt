/*
 * LiveEvent carrying mutable week, year and term integers for subscribers.
 */
package com.briletia.fzuhelper.main.model.bean

import com.jeremyliao.liveeventbus.core.LiveEvent

data class UserInfoBean(var week: Int, var year:Int, var term:Int):LiveEvent
