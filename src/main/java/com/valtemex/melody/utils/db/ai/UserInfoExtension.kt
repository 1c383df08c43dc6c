/*
 * Converts between UserInfo and the stored recent-chat row by copying the same six profile fields
 * in each direction.
 */
package com.valtemex.melody.utils.db.ai

import com.valtemex.melody.account.UserInfo

fun UserInfo.toRecentChatAi(): RecentChatAiBean {
    val recentChatAiBean = RecentChatAiBean()
    recentChatAiBean.userId = userId
    recentChatAiBean.authDetail = authDetail
    recentChatAiBean.nickname = nickname
    recentChatAiBean.resume = resume
    recentChatAiBean.gender = gender
    recentChatAiBean.avatar = avatar
    return recentChatAiBean
}

/**
 * Any other UserInfo field keeps the default of the new object, so a round trip through the stored
 * row drops it.
 */
fun RecentChatAiBean.toUserInfo(): UserInfo {
    val userInfo = UserInfo()
    userInfo.userId = userId
    userInfo.authDetail = authDetail
    userInfo.nickname = nickname
    userInfo.resume = resume
    userInfo.gender = gender
    userInfo.avatar = avatar
    return userInfo
}
