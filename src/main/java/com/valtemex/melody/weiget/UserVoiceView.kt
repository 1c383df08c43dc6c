/*
 * A tappable voice-clip widget that plays a URL through an ExoAudioPlayer and keeps a Lottie
 * animation and a play/pause icon in step with playback. initPlayer must run before any tap or
 * detach, because it creates the lateinit player and wires the click handler. Each tap either
 * stops playback or loads the URL and starts it once ready. Playback ending, player pause
 * callbacks and detaching from the window return the view to its idle look or release the player.
 */
package com.valtemex.melody.weiget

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

class UserVoiceView : FrameLayout {
    /**
     * Invoked just before each start of playback, never on stop; the default does nothing.
     */
    var clickPlayerToPlayCallback: () -> Unit = {}
    lateinit var player: ExoAudioPlayer
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_user_voice, this)
    }

    private fun playOrPause(url: String) {
        val currentPlayer = player

        // A tap while playing stops rather than pauses, so the next tap reloads the URL through
        // setData and starts over.
        if (currentPlayer.isPlaying) {
            findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
            findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_user_play)
            currentPlayer.stop()
            return
        }
        clickPlayerToPlayCallback.invoke()
        findViewById<LottieAnimationView>(R.id.lav).playAnimation()
        findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_user_pause)
        currentPlayer.setData(url, object : Player.EventListener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) {
                    // playback callbacks may arrive off the UI thread
                    GlobalScope.launch(Dispatchers.Main) {
                        findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
                        findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_user_play)
                    }
                } else if (state == Player.STATE_READY) {
                    // Play is called only after the player reports it is ready, so it never starts
                    // on unprepared data.
                    player.play()
                }
            }
        })
    }

    private fun releasePlayer() {
        player.stop()
        player.destroy()
    }

    fun initPlayer(url: String) {
        this.setOnSingleClickListener {
            playOrPause(url)
        }
        player = ExoAudioPlayer(context)
        player.setExoListener(object : ExoListener() {
            override fun onPause() {
                super.onPause()
                findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_user_play)
            }
        })
    }

    override fun onDetachedFromWindow() {
        // Catches the exception from reading the lateinit player if initPlayer never ran, so
        // detaching still reaches super.
        try {
            releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }
}
