/*
 * Reacts to chat service errors through the EmHelper bound by bindHelper; until one is bound,
 * errors are only logged. A lost login on join triggers a relogin. A failed send is retried once
 * after recovery: a lost login means relogin first, and for room messages a rejoin as well; a room
 * not joined means a rejoin only.
 */
package com.valtemex.melody.im.em

import com.hyphenate.EMError
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.valtemex.melody.utils.log.TrendLog

/**
 * 环信错误处理：掉线时重新登录，不在聊天室时重新加入；发送失败的消息在恢复后重发一次。
 */
object EmErrorHandler {

    private const val TAG = "EmErrorHandler"

    private var mHelper: EmHelper? = null

    fun bindHelper(helper: EmHelper) {
        mHelper = helper
    }

    fun handleJoinChatRoomError(code: Int) {
        TrendLog.e(TAG, "加入聊天室失败，错误码：$code")
        // Other join error codes are only logged.
        if (code == EMError.USER_NOT_LOGIN) {
            mHelper?.reLogin(null)
        }
    }

    /**
     * @param message a copy of the failed message (same target, event and payload), sent again
     * once the login or the room is back
     */
    fun handleMessageError(code: Int, message: EMMessage) {
        TrendLog.e(TAG, "消息发送失败，错误码：$code")
        val helper = mHelper ?: return
        // Codes other than these two are only logged, and the message is not resent.
        when (code) {
            EMError.USER_NOT_LOGIN -> helper.reLogin(object : EmHelper.EmLoginCallback {
                override fun onSuccess() {
                    // Room messages go through a rejoin before the resend; other chat types are
                    // sent right after the relogin.
                    if (message.chatType == EMMessage.ChatType.ChatRoom) {
                        rejoinAndResend(helper, message)
                    } else {
                        EMClient.getInstance().chatManager().sendMessage(message)
                    }
                }

                override fun onFail() {
                    TrendLog.e(TAG, "重新登录失败，消息未重发")
                }
            })
            EMError.CHATROOM_NOT_JOINED -> rejoinAndResend(helper, message)
        }
    }

    private fun rejoinAndResend(helper: EmHelper, message: EMMessage) {
        // For a room message, message.to is the room id, so the same room is joined again.
        helper.joinChatRoom(message.to, object : EmJoinChatRoomCallback {
            override fun onSuccess() {
                EMClient.getInstance().chatManager().sendMessage(message)
            }

            override fun onFail(code: Int) {
                TrendLog.e(TAG, "重新加入聊天室失败，消息未重发")
            }
        })
    }
}
