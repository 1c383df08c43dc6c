/*
 * Toggles voice playback through the adapter's shared mPlayer. If the player is busy, it is
 * stopped and mCurrentPlayingJob is cancelled. When the body's first audio was the one playing,
 * the click only resets its animation and icon and ends there. Otherwise the player loads this
 * audio's url and starts, the pause icon is shown, the first audio is marked as playing, and
 * control passes to playAudio with the holder's layoutPosition.
 */
package app.dynamic.feed.adapter

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class VoicePlayClick(
    private val holder: BaseQuickViewHolder,
    private val audio: SendPostMessageBody.Audio,
    private val adapter: DynamicFeedAdapter,
    private val body: SendPostMessageBody
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (adapter.mPlayer.isPlaying) {
            adapter.mPlayer.stop()
            adapter.mCurrentPlayingJob?.cancel()
            if (body.audiosV2[0].isPlaying) {
                body.audiosV2[0].isPlaying = false
                holder.itemView.findViewById<LottieAnimationView>(R.id.lav)?.pauseAnimation()
                holder.itemView.findViewById<LottieAnimationView>(R.id.lav)
                    ?.setProgress(0f)
                holder.itemView.findViewById<ImageView>(R.id.iv_play)
                    .setImageResource(R.mipmap.ic_voice_play)
                return
            }
        }
        adapter.mPlayer.setData(audio.url)
        adapter.mPlayer.play()
        holder.itemView.findViewById<LottieAnimationView>(R.id.lav)?.playAnimation()
        holder.itemView.findViewById<ImageView>(R.id.iv_play)
            .setImageResource(R.mipmap.ic_voice_pause)

        body.audiosV2[0].isPlaying = true

        adapter.playAudio(audio, holder.layoutPosition)
    }
}
