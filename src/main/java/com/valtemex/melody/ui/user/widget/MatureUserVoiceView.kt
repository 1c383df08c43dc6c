/*
 * A tappable voice clip view that plays or stops audio from a URL and keeps a Lottie animation and
 * a play/pause icon in step with playback. setUp must run first: it wires the click handler and
 * creates the ExoAudioPlayer that every other method uses. Each tap goes to playOrPause, which
 * either stops or hands the URL to the player. Player callbacks then update the icons. Detaching
 * from the window releases the player.
 */
package com.valtemex.melody.ui.user.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.Player
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.media.voice.ExoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MatureUserVoiceView : FrameLayout {
    /**
     * Assigned only in setUp; any tap or detach before setUp reaches an uninitialized property.
     */
    lateinit var player: ExoAudioPlayer

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_mature_user_voice, this)
    }

    /**
     * Chooses by player.isPlaying: a playing clip is stopped with the play icon restored.
     * Otherwise the animation and pause icon are shown at once, and audio starts only when the
     * listener reports STATE_READY.
     */
    private fun playOrPause(url: String) {
        if (player.isPlaying) {
            findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
            findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.mipmap.ic_play_20)
            player.stop()
        } else {
            findViewById<LottieAnimationView>(R.id.lav).playAnimation()
            findViewById<ImageView>(R.id.iv_play_status)
                .setImageResource(R.mipmap.ic_voice_pause)
            player.setData(url, object : Player.EventListener {
                override fun onPlaybackStateChanged(state: Int) {
                    if (state == Player.STATE_ENDED) {
                        // The playback callback may come off the main thread
                        GlobalScope.launch(Dispatchers.Main) {
                            findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
                            findViewById<ImageView>(R.id.iv_play_status)
                                .setImageResource(R.mipmap.ic_play_20)
                        }
                    } else if (state == Player.STATE_READY) {
                        // Playback is started from the ready callback, so sound begins only once
                        // the source has loaded.
                        player.play()
                    }
                }
            })
        }
    }

    private fun releasePlayer() {
        player.stop()
        player.destroy()
    }

    /**
     * Calling this again replaces the click handler and creates a new player without releasing the
     * earlier one.
     */
    fun setUp(url: String) {
        setOnSingleClickListener {
            playOrPause(url)
        }
        player = ExoAudioPlayer(context)
        player.setExoListener(object : ExoListener() {
            override fun onPause() {
                super.onPause()
                findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
                findViewById<ImageView>(R.id.iv_play_status)
                    .setImageResource(R.mipmap.ic_voice_pause)
            }
        })
    }

    override fun onDetachedFromWindow() {
        // If setUp never ran, the uninitialized player throws here; the catch keeps the superclass
        // detach call running.
        try {
            releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }
}
