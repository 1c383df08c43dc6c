/*
 * Passes RTC engine callbacks on to every registered PlayerEventListener and logs some of them.
 * Listeners are held in a copy-on-write list, so each dispatch loop walks a snapshot and a
 * listener may add or remove listeners mid-dispatch without breaking the loop. Join success first
 * stores the local uid in AudioEngine.RoomStatus and then notifies listeners. Route changes and
 * bans are only logged, connection state changes reach listeners only for one reason code, and the
 * video callbacks do nothing.
 */
package app.player

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

import io.agora.rtc.IRtcEngineEventHandler

class EngineEventDispatcher : IRtcEngineEventHandler() {

    /**
     * Each add or remove copies the backing array, which suits frequent dispatch and rare
     * registration.
     */
    private val mHandler = CopyOnWriteArrayList<PlayerEventListener>()

    fun addListener(handler: PlayerEventListener) {
        // Duplicates are skipped, so one listener never receives the same event twice from this
        // dispatcher.
        if (mHandler.contains(handler)) return

        mHandler.add(handler)
    }

    fun removeListener(listener: PlayerEventListener?) {
        // Passing a listener that is not registered, or null, leaves the list unchanged.
        mHandler.remove(listener)
    }

    override fun onAudioMixingStateChanged(state: Int, reason: Int) {
        Log.i("EngineEventHandler", "onAudioMixingStateChanged:$state")
        super.onAudioMixingStateChanged(state, reason)
        mHandler.forEach {
            it.onStateChanged(state, reason)
        }
    }

    /**
     * This event is only logged and is not forwarded to listeners.
     */
    override fun onAudioRouteChanged(routing: Int) {
        super.onAudioRouteChanged(routing)
        Log.i("EngineEventHandler", "onAudioRouteChanged:$routing")
    }

    override fun onAudioVolumeIndication(
        infos: Array<out AudioVolumeInfo>?,
        totalVolume: Int
    ) {
        super.onAudioVolumeIndication(infos, totalVolume)
        mHandler.forEach {
            it.onAudioVolumeIndication(infos, totalVolume)
        }
    }

    /**
     * This event is only logged, and listeners are not notified.
     */
    override fun onConnectionBanned() {
        super.onConnectionBanned()
        Log.i("TAG", "onConnectionBanned = 3")
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)

        // Only reason code 3 becomes onConnectionFailed for each listener, and every other state
        // change is dropped.
        if (reason == 3) {
            Log.i("TAG", "onConnectionStateChanged = 3")
            for (i in mHandler) {
                i.onConnectionFailed()
            }
        }
    }

    /**
     * Empty override, so decoded remote video frames are neither logged nor forwarded.
     */
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {}

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        Log.i("EngineEventHandler", "onJoinChannelSuccess")
        // The uid is set before the loop, so a listener that reads RoomStatus inside its callback
        // already sees it.
        AudioEngine.RoomStatus.setUid(uid)
        mHandler.forEach {
            it.onJoinChannelSuccess(channel, uid, elapsed)
        }
    }

    override fun onLastmileProbeResult(result: LastmileProbeResult?) {
        mHandler.forEach {
            it.onLastmileProbeResult(result)
        }
    }

    override fun onLastmileQuality(quality: Int) {
        mHandler.forEach {
            it.onLastmileQuality(quality)
        }
    }

    override fun onLeaveChannel(stats: RtcStats?) {
        Log.i("EngineEventHandler", "onLeaveChannel")
        mHandler.forEach {
            it.onLeaveChannel(stats)
        }
    }

    override fun onLocalAudioStats(stats: LocalAudioStats?) {
        super.onLocalAudioStats(stats)
        mHandler.forEach {
            it.onLocalAudioStats(stats)
        }
    }

    /**
     * Local video stats are ignored, while local audio stats are forwarded.
     */
    override fun onLocalVideoStats(stats: LocalVideoStats?) {}

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        mHandler.forEach {
            it.onNetworkQuality(uid, txQuality, rxQuality)
        }
    }

    override fun onRemoteVideoStats(stats: RemoteVideoStats?) {}

    override fun onRtcStats(stats: RtcStats?) {
        mHandler.forEach {
            it.onRtcStats(stats)
        }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        mHandler.forEach {
            it.onUserJoined(uid, elapsed)
        }
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        super.onUserMuteAudio(uid, muted)
        mHandler.forEach {
            it.onUserMuteAudio(uid, muted)
        }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        mHandler.forEach {
            it.onUserOffline(uid, reason)
        }
    }
}
