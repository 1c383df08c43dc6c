package com.valtemex.melody.im.rtm

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.valtemex.melody.utils.log.TrendLog
import io.agora.rtm.RtmMessage

/**
 * Turns the text of a channel message into an [RtmMsg] and hands it to the registered handlers on
 * the main thread.
 */
object RtmMsgHandler {

    private const val TAG = "RtmMsgHandler"

    private val mGson = Gson()

    private val mMainHandler = Handler(Looper.getMainLooper())

    private val mHandlers = ArrayList<OnRtmMsgListener>()

    fun interface OnRtmMsgListener {
        /**
         * @param channel the channel the message came in on
         */
        fun onRtmMsg(msg: RtmMsg, channel: String)
    }

    fun addHandler(handler: OnRtmMsgListener) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler)
        }
    }

    fun removeHandler(handler: OnRtmMsgListener) {
        mHandlers.remove(handler)
    }

    /**
     * A text that is not an [RtmMsg] in JSON is logged and dropped.
     */
    fun handleMsg(message: RtmMessage, channel: String) {
        val msg = runCatching {
            mGson.fromJson(message.text, RtmMsg::class.java)
        }.getOrNull()
        if (msg == null) {
            TrendLog.e(TAG, "无法解析的RTM消息:${message.text}")
            return
        }
        TrendLog.i(TAG, "RTM消息 command=${msg.command} channel=$channel")
        mMainHandler.post {
            // A copy, so a handler may remove itself while the message is dispatched.
            ArrayList(mHandlers).forEach {
                it.onRtmMsg(msg, channel)
            }
        }
    }
}
