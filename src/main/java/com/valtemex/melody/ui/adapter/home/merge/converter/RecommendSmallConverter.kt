/*
 * Binds a RoomsBean to the smaller recommended-room card, which also spans a whole row of
 * MAX_SPAN_COUNT. It fills in the host label, topic, listener count, avatar, member carousel and
 * background image. It draws the live badge as a half-transparent black rounded rectangle and
 * touches no Lottie view. Clicking disables FeatureGate, opens the room detail screen with the
 * bean, then records a CLICK_W_ZONE_CARD event through this object's own trackingClick.
 */
package com.valtemex.melody.ui.adapter.home.merge.converter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.adapter.home.merge.MAX_SPAN_COUNT
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.detail.RoundCornerBlurView
import com.valtemex.melody.weiget.ui.home.RoomUserCarousel
import com.valtemex.melody.utils.dpToFloat
import app.api.ActivityConstants
import app.ui.minibar.FeatureGate

object RecommendSmallConverter : IConverter{
    override fun spanCount(): Int = MAX_SPAN_COUNT

    override fun convert(helper: BaseQuickViewHolder, data: Any) {
        // Non-room items return early, leaving whatever the recycled view last showed.
        if (data !is RoomsBean) return
        // The label is the localized host string, a colon and the owner's nickname, or an empty
        // name when no owner or nickname exists.
        helper.setText(
            R.id.tv_column,
            helper.itemView.context?.getString(R.string.host) + ": " + (data.owner?.nickname ?: "")
        )
        helper.setText(R.id.tv_topic, data.topic ?: "")
        val livingView = helper.itemView.findViewById<LinearLayout>(R.id.tv_living)
        val backgroundDrawable = GradientDrawable()
        // A fresh 12dp-rounded drawable on every bind keeps recycled holders from sharing a
        // changed background.
        backgroundDrawable.cornerRadius = 12f.dpToFloat()
        backgroundDrawable.setColor(ColorStateList.valueOf(Color.BLACK))
        // Alpha applies to the whole drawable: 255 * 0.5 = 127.5, truncated to 127, so the black
        // fill is just under half opaque.
        backgroundDrawable.alpha = (255 * 0.5f).toInt()
        livingView.background = backgroundDrawable
        val listeners = helper.itemView.findViewById<TextView>(R.id.tv_listeners_count)
        listeners.text = NumberUtils.simplifyNumber(data.hotScore)
        helper.itemView.findViewById<RoundCornerBlurView>(R.id.bg_blur).roundCornerRadius =
            12f.dpToFloat()
        helper.itemView.findViewById<ShapeableImageView>(R.id.iv_host_avatar)
            .loadImage(data.owner?.avatar ?: "")
        helper.itemView.findViewById<RoomUserCarousel>(R.id.ruc)
            .setUserDatas(data.latestMembers)
        // The gate is switched off before routing, and the click is tracked afterwards.
        helper.itemView.setOnSingleClickListener {
            val activity = it.context as BaseActivity
            FeatureGate
                .setEnabled(false)
            Routers.toDetailActivity(
                helper.itemView.context as? BaseActivity,
                data.id,
                data.owner?.userId ?: 0L,
                data.mode,
                roomsBean = data,
                mainColor = data.mainColor,
                trackingSource = ActivityConstants.AppConfig.source
            )
            trackingClick(data)
        }
        helper.itemView.findViewById<ShapeableImageView>(R.id.iv_replay_bg)
            .loadImage(data.bgPic)
    }

    /**
     * Sends CLICK_W_ZONE_CARD with topic, host nickname and column name, any of which may be null.
     */
    private fun trackingClick(bean: RoomsBean) = TrackingHelper.event(TrackingEvent.CLICK_W_ZONE_CARD)
        .addParams(TrackingKey.TOPIC, bean.topic)
        .addParams(TrackingKey.HOST, bean.owner?.nickname)
        .addParams(TrackingKey.COLUMN, bean.columnName)
        .track()
}
