/*
 * Specializes DetailPostAdapter for topic posts, binding item_szone_detail_post under the
 * SZONE_DETAIL_POST source. It leaves row binding to the base class and only overrides how the
 * voice controls look while audio plays or stops.
 */
package app.detail.post

import android.content.Context
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class TopicPostAdapter(
    context: Context,
) : DetailPostAdapter(
    context = context,
    from = SZONE_DETAIL_POST,
    layoutId = R.layout.item_szone_detail_post,
) {
    /**
     * While voice plays, the row shows the pause icon and the Lottie wave runs.
     */
    override fun playVoiceAnimation(holder: BaseQuickViewHolder?) {
        holder?.itemView?.apply {
            this.findViewById<ImageView>(R.id.iv_play)
                ?.setImageResource(R.mipmap.ic_voice_pause)
            this.findViewById<LottieAnimationView>(R.id.lav_voice)
                ?.playAnimation()
        }
    }

    override fun stopVoiceAnimation(holder: BaseQuickViewHolder?) {
        holder?.itemView?.apply {
            this.findViewById<ImageView>(R.id.iv_play)
                .setImageResource(R.mipmap.ic_voice_play)
            this.findViewById<LottieAnimationView>(R.id.lav_voice)
                ?.pauseAnimation()
            // Setting progress to zero after pausing returns the wave to its first frame, so the
            // next play starts from the beginning.
            this.findViewById<LottieAnimationView>(R.id.lav_voice)
                ?.progress = 0.0f
        }
    }

    override fun convert(
        holder: BaseQuickViewHolder?,
        items: TopicListBean.PostsBean?,
        payloads: MutableList<Any>,
    ) {
        // Delegates all binding to the base adapter and passes payloads through unchanged.
        super.convert(holder, items, payloads)
    }
}
