package com.valtemex.melody.utils.media.voice

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes

/**
 * Plays one voice clip at a time (a url or a local file path) with ExoPlayer. The player holds the
 * audio focus while it plays, so starting a clip in one ExoAudioPlayer pauses any other, whose
 * ExoListener then hears onPause. Create it on the main thread; its callbacks come there too.
 */
class ExoAudioPlayer(context: Context) {

    private val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context.applicationContext).build()

    private var exoListener: ExoListener? = null

    // The listener passed with the clip now loaded; replaced by the next setData
    private var dataListener: Player.EventListener? = null

    /**
     * True from play() until the clip ends or the player is stopped or paused, loading included.
     */
    val isPlaying: Boolean
        get() = player.playWhenReady &&
                player.playbackState != Player.STATE_IDLE &&
                player.playbackState != Player.STATE_ENDED

    /** The position played to, in milliseconds. */
    val currentPosition: Long
        get() = player.currentPosition

    /** The clip's length in milliseconds, C.TIME_UNSET until it is known. */
    val duration: Long
        get() = player.duration

    init {
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_SPEECH)
                .build(),
            true
        )
        player.setHandleAudioBecomingNoisy(true)
        player.addListener(object : Player.EventListener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                if (!playWhenReady && reason != Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) {
                    exoListener?.onPause()
                }
            }
        })
    }

    fun setExoListener(listener: ExoListener) {
        exoListener = listener
    }

    /**
     * Loads the clip at url (a url or a file path) and prepares it; play() starts it. listener
     * hears this clip's state changes (STATE_READY, STATE_ENDED ...).
     */
    fun setData(url: String?, listener: Player.EventListener? = null) {
        dataListener?.let { player.removeListener(it) }
        dataListener = listener
        listener?.let { player.addListener(it) }
        player.setMediaItem(MediaItem.fromUri(url ?: ""))
        player.prepare()
    }

    fun play() {
        player.playWhenReady = true
    }

    /**
     * Stops playing; the clip has to be loaded with setData again to play.
     */
    fun stop() {
        player.stop()
    }

    /**
     * Frees the player; this object can't play any more after it.
     */
    fun destroy() {
        dataListener?.let { player.removeListener(it) }
        dataListener = null
        exoListener = null
        player.release()
    }
}
