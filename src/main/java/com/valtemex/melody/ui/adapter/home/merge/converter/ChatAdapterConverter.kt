package com.valtemex.melody.ui.adapter.home.merge.converter

import android.app.Activity
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.adapter.home.merge.MAX_SPAN_COUNT
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * A chat room card that takes half of the grid, so two sit side by side (layout item_merge_chat).
 */
object ChatAdapterConverter : IConverter {
    override fun spanCount(): Int = MAX_SPAN_COUNT / 2

    override fun convert(helper: BaseQuickViewHolder, data: Any) {
        if (data !is RoomsBean) return
        helper.setText(R.id.tv_topic, data.topic ?: "")
        helper.setText(R.id.tv_host_name, data.owner?.nickname ?: "")
        helper.itemView.findViewById<TextView>(R.id.tv_listeners_count).text =
            NumberUtils.simplifyNumber(data.hotScore)
        helper.itemView.findViewById<ShapeableImageView>(R.id.iv_room_bg).loadImage(data.bgPic)
        helper.itemView.findViewById<ShapeableImageView>(R.id.iv_host_avatar)
            .loadAvatar(data.owner?.avatar)
        // The listener replaces the previous one on rebind, so each tap opens this bind's room.
        helper.itemView.setOnSingleClickListener {
            Routers.toDetailActivity(
                it.context as? Activity,
                data.id,
                data.owner?.userId ?: 0L,
                data.mode,
                roomsBean = data,
                mainColor = data.getMainColor(),
                trackingSource = TrackingSource.HOME_PAGE
            )
            trackingClick(data)
        }
    }

    /**
     * Same event as the room cards, so a tap on any room of the list is tracked under one event.
     */
    private fun trackingClick(bean: RoomsBean) = TrackingHelper.event(TrackingEvent.CLICK_W_ZONE_CARD)
        .addParams(TrackingKey.TOPIC, bean.topic)
        .addParams(TrackingKey.HOST, bean.owner?.nickname)
        .addParams(TrackingKey.COLUMN, bean.columnName)
        .track()
}
