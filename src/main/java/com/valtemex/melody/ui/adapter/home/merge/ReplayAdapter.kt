/*
 * Binds room replay records to cards that show play or pause state, cover, title and host. Each
 * card's width is set from the screen width, and its side margins depend on where it sits in the
 * list. A click sends a tracking event and then opens the listener page with the whole list and
 * the clicked index.
 */
package com.valtemex.melody.ui.adapter.home.merge

import android.content.Context
import android.view.ViewGroup
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.api.ActivityConstants
import com.valtemex.melody.utils.DensityUtils
import kotlinx.android.synthetic.main.item_recommend_replay.view.*

class ReplayAdapter(val context: Context) :
    BaseQuickAdapter<RoomRecordBean, BaseQuickViewHolder>(context, R.layout.item_recommend_replay) {

    override fun convert(holder: BaseQuickViewHolder?, bean: RoomRecordBean?) {
        if (bean == null || holder == null || holder.itemView == null) return
        holder.itemView?.run {
            // Screen width minus 76 dp, so on a 1080 px screen at density 3 the card is 1080 - 228
            // = 852 px wide.
            layoutParams.width =
                DisplayUtil.getScreenWidth(context) - DensityUtils.dp2px(76)

            //是否播放中
            if(bean.isPlaying) iv_play_state.setImageResource(R.mipmap.pause_white)
            else iv_play_state.setImageResource(R.mipmap.play_white)

            iv_bg.loadImage(bean.avatar)
            tv_replay_name.text = bean.title
            tv_host.text = context.resources.getString(R.string.host_,bean.ownerNickname)

            //有多个的情况
            val position = data.indexOf(bean)
            // Position comes from indexOf, so a bean equal to an earlier one gets that earlier
            // index. A one-item list takes only the first branch. Each branch sets both margins so
            // that values from a recycled view's earlier binding do not stay.
            if (position == 0) {
                val landParams = (layoutParams as ViewGroup.MarginLayoutParams)
                landParams.leftMargin = context.resources.getDimension(R.dimen.home_padding_edge_28).toInt()
                (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
            } else if (position == itemCount - 1) {
                (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
                (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = context.resources.getDimension(R.dimen.home_padding_edge_28).toInt()
            } else {
                (layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                    DensityUtils.dp2px(14)
                (layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                    DensityUtils.dp2px(14)
            }

            setOnSingleClickListener {
                trackingReplayItemClick(bean)
                // Passes the full data list and this card's index, so the order of the adapter's
                // data decides which replay the page starts from.
                Routers.toMusicListenerPage(
                    context,
                    data,
                    position,
                    bean.roomId,
                    bean.mainColor,
                    ActivityConstants.ArgKeys2.replayFromKey,
                    TrackingSource.HOME_PAGE
                )
            }
        }
    }

    // Sends the replay-card click event with the title as topic and the owner nickname as host.
    private fun trackingReplayItemClick(bean: RoomRecordBean) {
        TrackingHelper.event(TrackingEvent.CLICK_REPLAYS_CARD_INHOME)
            .addParams(TrackingKey.TOPIC, bean.title)
            .addParams(TrackingKey.HOST, bean.ownerNickname)
            .track()
    }

}
