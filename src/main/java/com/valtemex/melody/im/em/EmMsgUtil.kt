/*
 * Builds a custom chat message from non-empty text plus the current account's profile fields, then
 * sends it through EmHelper. With toSelf set it goes only to the current user under the broadcast
 * type name; otherwise it is sent normally under the medal type name. Both the success and the
 * failure path run the same caller callback, so the caller cannot tell the outcome apart.
 */
package com.valtemex.melody.im.em

import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.log.TrendLog
import java.util.HashMap

object EmMsgUtil {
    fun genSystemMsg(text: String, toSelf: Boolean, callback: () -> Unit = {}) {
        TrendLog.i("WebUtil", "litMetal---name")
        // Empty text returns before any send, so the callback is never invoked in that case.
        if (text.isEmpty()) {
            return
        }
        val ext = HashMap<String, Any>()
        ext["txt"] = text
        ext["userId"] = AccountManager.currentUserInfo.userId
        ext["userName"] = AccountManager.currentUserInfo.nickname
        ext["avatar"] = AccountManager.currentUserInfo.avatar
        ext["gender"] = 0
        ext["newUser"] = false
        ext["toSelf"] = toSelf //system message to self
        // Missing wealth data falls back to level 0 and gray false rather than leaving the keys
        // out.
        ext["wealthLevel"] = AccountManager.currentUserInfo.wealth?.level ?: 0
        ext["gray"] = AccountManager.currentUserInfo.wealth?.gray ?: false
        val medalIcon = AccountManager.currentUserInfo.wearingMedal
        // The medal key is added only when a medal is set; null or empty leaves it absent from the
        // message.
        if (!medalIcon.isNullOrEmpty()) {
            ext["medalIcon"] = medalIcon
        }

        if (toSelf) {
            EmHelper.getInstance().sendCustomMsgToSelf(EmCustomMsgType.CHATROOM_BROADCAST.getName(), ext, object : EmHelper.EmSendCallback {
                override fun onFail() {
                    callback()
                }

                override fun onSuccess() {
                    callback()
                }
            })
        } else {
            EmHelper.getInstance().sendCustomMsg(EmCustomMsgType.CHAT_ROOM_MEDAL.getName(), ext, object : EmHelper.EmSendCallback {
                override fun onFail() {
                    callback()
                }

                override fun onSuccess() {
                    callback()
                }
            })
        }
        TrendLog.i("WebUtil", "fetch my info when lit medal")
    }
}
