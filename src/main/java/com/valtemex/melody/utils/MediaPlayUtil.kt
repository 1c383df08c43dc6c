package com.valtemex.melody.utils

import android.media.AudioAttributes
import android.media.MediaPlayer

/**
 * One shared MediaPlayer for playing a single audio (a url or a file path) at a time, and the
 * state it is in, which callers poll with getStatus. Starting another audio stops the current one.
 */
object MediaPlayUtil {

    private var player: MediaPlayer? = null

    private var status = MediaState.STATE_IDLE

    fun getStatus(): MediaState = status

    /**
     * Plays source from startMs on; onComplete runs when it plays to its end.
     */
    fun play(source: String, startMs: Int = 0, onComplete: () -> Unit = {}) {
        release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        status = MediaState.STATE_PREPARING
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            mediaPlayer.setDataSource(source)
            mediaPlayer.setOnPreparedListener {
                if (startMs > 0) it.seekTo(startMs)
                it.start()
                status = MediaState.STATE_PLAYING
            }
            mediaPlayer.setOnCompletionListener {
                status = MediaState.STATE_COMPLETED
                onComplete()
            }
            mediaPlayer.setOnErrorListener { _, _, _ ->
                status = MediaState.STATE_ERROR
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            status = MediaState.STATE_ERROR
        }
    }

    fun pause() {
        if (status == MediaState.STATE_PLAYING) {
            player?.pause()
            status = MediaState.STATE_PAUSED
        }
    }

    fun resume() {
        if (status == MediaState.STATE_PAUSED) {
            player?.start()
            status = MediaState.STATE_PLAYING
        }
    }

    /**
     * Stops playing and frees the player.
     */
    fun release() {
        player?.let {
            it.setOnCompletionListener(null)
            runCatching { it.stop() }
            it.release()
        }
        player = null
        status = MediaState.STATE_IDLE
    }
}
