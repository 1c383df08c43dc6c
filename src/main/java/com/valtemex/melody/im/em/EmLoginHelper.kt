package com.valtemex.melody.im.em

import com.hyphenate.EMError
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.log.TrendLog

/**
 * 环信账号登录：保存账号的环信 id / 密码并登录，处理登录失败的错误码。
 */
object EmLoginHelper {

    private const val TAG = "EmLoginHelper"

    /**
     * Stores the account's chat credentials, which [EmHelper.reLogin] and
     * [EmHelper.joinChatRoom] read back later, and logs in with them. Without both, nothing is
     * stored and the callback fails.
     */
    fun login(hxUid: String?, hxPassword: String?, callback: EmHelper.EmLoginCallback?) {
        if (hxUid.isNullOrEmpty() || hxPassword.isNullOrEmpty()) {
            TrendLog.e(TAG, "环信账号信息为空，无法登录")
            callback?.onFail()
            return
        }
        KVPrefs.putString("em_chat_id", hxUid)
        KVPrefs.putString("em_chat_pwd", hxPassword)
        EmHelper.getInstance().login(hxUid, hxPassword, callback)
    }

    /**
     * 登录失败的错误码处理。A rejected password is dropped from storage, so the retries of
     * [EmHelper] stop instead of trying it again; the next [login] stores a fresh one.
     */
    fun handleError(errorCode: Int) {
        TrendLog.e(TAG, "环信登录失败，错误码：$errorCode")
        when (errorCode) {
            EMError.USER_AUTHENTICATION_FAILED, EMError.INVALID_PASSWORD -> {
                KVPrefs.putString("em_chat_pwd", "")
            }
        }
    }
}
