package com.valtemex.melody.im.rtm

import com.valtemex.melody.MainApplication
import com.valtemex.melody.utils.log.TrendLog
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 信令（RTM）管理：登录、加入 / 离开 / 切换频道，频道消息交给 [RtmMsgHandler] 分发。
 *
 * One client and at most one joined channel per process.
 */
object RTMEngineHelper {

    const val TAG = "RTMEngineHelper"

    /**
     * The signalling project shares the app id of the voice engine.
     */
    private const val APP_ID = "YOUR_RTC_APP_ID"

    /**
     * 当前所在的频道；加入失败或离开后为 null
     */
    @Volatile
    var mRtmChannel: RtmChannel? = null

    /**
     * 是否已登录
     */
    @Volatile
    var isLogin = false

    /**
     * 重新加入频道任务是否需要停止
     */
    @Volatile
    var needStop = true
        private set

    private var mRejoinJob: Job? = null

    private val mClientListener = RtmClientListener { state, reason ->
        TrendLog.i(TAG, "RTM connection state:$state,reason:$reason")
        // Signed in elsewhere with the same account: the session and its channel are gone.
        if (state == RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED) {
            isLogin = false
            mRtmChannel?.release()
            mRtmChannel = null
        }
    }

    private val mRtmClient: RtmClient? by lazy {
        runCatching {
            RtmClient.createInstance(MainApplication.getInstance(), APP_ID, mClientListener)
        }.onFailure {
            TrendLog.e(TAG, "RTM init fail:${it.message}")
        }.getOrNull()
    }

    /**
     * 登录 RTM，已登录时直接回调成功
     *
     * @param token  the RTM token the server issued for [userId]
     * @param userId the account's RTM uid
     */
    fun login(token: String?, userId: String, callback: (Boolean) -> Unit) {
        if (isLogin) {
            callback.invoke(true)
            return
        }
        val client = mRtmClient
        if (client == null) {
            callback.invoke(false)
            return
        }
        TrendLog.i(TAG, "RTM Login:$userId")
        client.login(token, userId, RtmLoginCallback(callback))
    }

    /**
     * 登出，同时结束重新加入频道的任务
     */
    fun logout() {
        stopRejoinChannelTask()
        mRtmChannel?.release()
        mRtmChannel = null
        if (isLogin) {
            mRtmClient?.logout(null)
        }
        isLogin = false
        TrendLog.i(TAG, "RTM Logout")
    }

    /**
     * 加入 [channel]；已在其他频道时先离开再加入，已在该频道时直接回调成功
     */
    fun switchChannelIfNeed(
        channel: String,
        resultCallback: (Boolean) -> Unit = IgnoreSwitchResult
    ) {
        val current = mRtmChannel
        when {
            current == null -> joinChannelInternal(channel, resultCallback)
            current.id == channel -> resultCallback.invoke(true)
            else -> leaveChannel(JoinAfterLeave(channel, resultCallback))
        }
    }

    internal fun joinChannelInternal(
        channel: String,
        resultCallback: (Boolean) -> Unit = IgnoreJoinResult
    ) {
        val rtmChannel = mRtmClient?.createChannel(channel, RtmChannelMessageListener(channel))
        if (rtmChannel == null) {
            TrendLog.i(TAG, "create channel:$channel Fail")
            resultCallback.invoke(false)
            return
        }
        mRtmChannel = rtmChannel
        rtmChannel.join(RtmJoinCallback(channel) { success ->
            // A channel object that failed to join is released, so the id can be created again.
            if (!success) {
                rtmChannel.release()
            }
            resultCallback.invoke(success)
        })
    }

    /**
     * 离开当前频道，没有频道时直接回调
     */
    fun leaveChannel(callback: () -> Unit = IgnoreLeaveDone) {
        val current = mRtmChannel
        if (current == null) {
            callback.invoke()
            return
        }
        current.leave(RtmLeaveCallback {
            // Released once the leave is done, so the channel id can be created again.
            current.release()
            callback.invoke()
        })
    }

    /**
     * Reports true while this client is a member of [channel]; otherwise joins it (switching from
     * another channel) and reports the join result.
     */
    fun checkChannelJoinedState(channel: String, callback: (Boolean) -> Unit) {
        if (!isLogin) {
            callback.invoke(false)
            return
        }
        val current = mRtmChannel
        if (current == null || current.id != channel) {
            switchChannelIfNeed(channel, callback)
            return
        }
        current.getMembers(object : ResultCallback<List<RtmChannelMember>> {
            override fun onSuccess(result: List<RtmChannelMember>?) {
                callback.invoke(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                TrendLog.i(TAG, "channel:$channel not joined,error=${errorInfo?.errorDescription}")
                current.release()
                if (mRtmChannel == current) {
                    mRtmChannel = null
                }
                joinChannelInternal(channel, callback)
            }
        })
    }

    /**
     * 开启重新加入频道任务，每 3 秒检查一次，加入成功后结束
     */
    fun startRejoinChannelTask(
        channel: String,
        onJoinRtmSuccess: () -> Unit = IgnoreRejoinSuccess
    ) {
        stopRejoinChannelTask()
        needStop = false
        mRejoinJob = GlobalScope.launch(Dispatchers.Main) {
            rejoinChannelLoop(channel, onJoinRtmSuccess)
        }
    }

    fun stopRejoinChannelTask() {
        needStop = true
        mRejoinJob?.cancel()
        mRejoinJob = null
    }
}
