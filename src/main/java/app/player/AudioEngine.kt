package app.player

import com.valtemex.melody.MainApplication
import io.agora.rtc.RtcEngine

/**
 * 音频引擎（RTC）的唯一实例，以及当前用户在各房间的麦位状态。
 */
object AudioEngine {

    private const val APP_ID = "YOUR_RTC_APP_ID"

    /** 语聊房场景 */
    private const val AUDIO_SCENARIO_CHATROOM_ENTERTAINMENT = 1

    private const val CLIENT_ROLE_BROADCASTER = 1
    private const val CLIENT_ROLE_AUDIENCE = 2

    private val mEventDispatcher = EngineEventDispatcher()

    private var mRtcEngine: RtcEngine? = null

    /**
     * Created on first use; its events go to the listeners added through [RoomStatus.addListener].
     */
    @Synchronized
    fun getRtcEngine(): RtcEngine {
        return mRtcEngine ?: RtcEngine.create(MainApplication.getInstance(), APP_ID, mEventDispatcher)
            .also { mRtcEngine = it }
    }

    fun setAudioProfile(profile: Int) {
        getRtcEngine().setAudioProfile(profile, AUDIO_SCENARIO_CHATROOM_ENTERTAINMENT)
    }

    /**
     * 当前房间的连麦状态，1 表示在麦上（开播或连麦中）
     */
    fun getConnectState(): Int = RoomStatus.currentStatus()

    /**
     * 释放引擎，下次 [getRtcEngine] 时重新创建
     */
    @Synchronized
    fun destroy() {
        RtcEngine.destroy()
        mRtcEngine = null
    }

    /**
     * 当前用户在房间里的状态：0 听众，1 在麦上，2 已举手申请上麦。
     */
    object RoomStatus {

        /** 房间 id -> 状态 */
        private val mRoomStatus = HashMap<Long, Int>()

        /** 引擎分配的 uid */
        private var mUid = 0

        fun addListener(listener: PlayerEventListener) {
            mEventDispatcher.addListener(listener)
        }

        fun setUid(uid: Int) {
            mUid = uid
        }

        fun getUid(): Int = mUid

        /**
         * Sets the state in the room of the current channel; on the mic the engine sends the
         * user's audio, otherwise it only receives. Without a channel nothing changes.
         */
        fun setStatus(status: Int) {
            val roomId = PlayerManager.getChannelInfo()?.id ?: return
            mRoomStatus[roomId] = status
            getRtcEngine().setClientRole(if (status == 1) CLIENT_ROLE_BROADCASTER else CLIENT_ROLE_AUDIENCE)
        }

        /**
         * 当前频道所在房间的状态，没有频道时为 0
         */
        fun currentStatus(): Int {
            val roomId = PlayerManager.getChannelInfo()?.id ?: return 0
            return mRoomStatus[roomId] ?: 0
        }

        fun removeRoom(roomId: Long) {
            mRoomStatus.remove(roomId)
        }
    }
}
