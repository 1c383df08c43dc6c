/*
 * Callbacks for the RTC engine's channel, remote-user, audio, volume, quality and connection
 * events, which a listener overrides one by one as it needs them.
 */
package app.player

import io.agora.rtc.IRtcEngineEventHandler

/**
 * 音频引擎事件的监听，由 [EngineEventDispatcher] 分发。Each callback does nothing unless overridden.
 */
interface PlayerEventListener {
    fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {}

    /**
     * stats is nullable, like the other engine objects passed to these callbacks, so an override
     * checks it before reading it.
     */
    fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {}

    fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {}

    fun onUserJoined(uid: Int, elapsed: Int) {}

    fun onUserOffline(uid: Int, reason: Int) {}

    fun onUserMuteAudio(uid: Int, muted: Boolean) {}

    /**
     * speakers may be null or empty, so an override must not index into it without checking.
     */
    fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {}

    /**
     * 背景音乐（混音）的播放状态，如 713 停止、714 失败
     */
    fun onStateChanged(newState: Int, reason: Int) {}

    fun onFirstLocalAudioFrame(uid: Int, elapsed: Int) {}

    fun onRemoteAudioStateChanged(uid: Int, state: Int) {}

    fun onLastmileQuality(quality: Int) {}

    fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {}

    fun onLocalAudioStats(stats: IRtcEngineEventHandler.LocalAudioStats?) {}

    fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {}

    fun onConnectionLost() {}

    /**
     * 连接被服务器禁止
     */
    fun onConnectionFailed() {}
}
