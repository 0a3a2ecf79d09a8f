/*
 * LiveEvent carrying a UserInfoItem, imported here under the alias UserInfo.
 */
package com.briletia.fzuhelper.main.model.bean

import com.jeremyliao.liveeventbus.core.LiveEvent

import unnamed.UserInfoItem as UserInfo

data class EditUserInfoEvent(
    var userInfoBean: UserInfo,
) : LiveEvent
