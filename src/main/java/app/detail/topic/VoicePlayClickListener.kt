/*
 * Toggles voice playback for a feed item on the adapter's shared player, switching its Lottie
 * animation and play or pause icon and keeping the playing state on the body's first audio.
 */
package app.detail.topic

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class VoicePlayClickListener(private val holder: BaseQuickViewHolder, private val audio: SendPostMessageBody.Audio,
                             private val adapter: DynamicFeedAdapter, private val body: SendPostMessageBody) : (View) -> Unit {
    override fun invoke(it: View) {
        // A click on the playing item stops it and returns; if another item was playing, that one
        // is stopped and this audio starts instead.
        if (adapter.player.isPlaying) {
            adapter.player.stop()
            adapter.playingJob?.cancel()
            if (body.audiosV2[0].isPlaying) {
                body.audiosV2[0].isPlaying = false
                // 停止播放动画并复位
                holder.itemView.findViewById<LottieAnimationView>(R.id.lav)?.let { lav ->
                    lav.pauseAnimation()
                    lav.setProgress(0F)
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_voice_play)
                return
            }
        }
        adapter.player.setData(audio.url)
        adapter.player.play()
        // 播放音频
        holder.itemView.findViewById<LottieAnimationView>(R.id.lav)?.playAnimation()
        holder.itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_voice_pause)
        // audiosV2 must hold at least one entry, and its first entry, not necessarily audio,
        // carries the playing flag.
        body.audiosV2[0].isPlaying = true
        adapter.startAudioPlayback(audio, holder.layoutPosition)
    }
}
