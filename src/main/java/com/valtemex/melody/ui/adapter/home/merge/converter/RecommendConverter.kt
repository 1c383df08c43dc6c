/*
 * Binds a RoomsBean to a recommended-room card that fills a whole row of MAX_SPAN_COUNT spans in
 * the merged home list. convert fills in the host label, topic, listener count, avatar, member
 * carousel and background image. It styles the live badge with a fresh gradient, loads and resizes
 * its Lottie flame, and installs a click handler. On click, the handler disables FeatureGate,
 * routes to the room detail screen with the bean, then sends a click event built by trackingClick.
 */
package com.valtemex.melody.ui.adapter.home.merge.converter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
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
import com.valtemex.melody.utils.dpToPx
import app.api.ActivityConstants
import app.ui.minibar.FeatureGate

object RecommendConverter : IConverter{
    /**
     * Returning the maximum span count makes each recommended card take a full row.
     */
    override fun spanCount(): Int = MAX_SPAN_COUNT

    /**
     * Builds the CLICK_W_ZONE_CARD event from topic, host nickname and column name, and sends it
     * with track() at the end of the chain; a missing owner passes a null host.
     */
    private fun trackingClick(bean: RoomsBean) =
        TrackingHelper.event(TrackingEvent.CLICK_W_ZONE_CARD)
            .addParams(TrackingKey.TOPIC, bean.topic)
            .addParams(TrackingKey.HOST, bean.owner?.nickname)
            .addParams(TrackingKey.COLUMN, bean.columnName)
            .track()

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseQuickViewHolder, data: Any) {
        // Non-room items return early, so the recycled view keeps whatever it showed before.
        if (data !is RoomsBean) return
        // The label reads as the localized host string, a colon and the owner's nickname, with an
        // empty name when the owner or nickname is missing.
        helper.setText(
            R.id.tv_column,
            helper.itemView.context?.getString(R.string.host) + ": " + (data.owner?.nickname ?: "")
        )
        helper.setText(R.id.tv_topic, data.topic ?: "")
        val livingView = helper.itemView.findViewById<LinearLayout>(R.id.tv_living)
        // A new drawable is built on every bind, so recycled holders never share a background; its
        // corners are rounded to 12dp.
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.cornerRadius = 12f.dpToFloat()
        backgroundDrawable.colors = intArrayOf(
            Color.parseColor("#7C3EFF"),
            Color.parseColor("#A676FF")
        )
        // LEFT_RIGHT places the first color at the left edge, blending into the second at the
        // right.
        backgroundDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        livingView.background = backgroundDrawable
        val listeners = helper.itemView.findViewById<TextView>(R.id.tv_listeners_count)
        listeners.text = NumberUtils.simplifyNumber(data.hotScore)
        helper.itemView.findViewById<RoundCornerBlurView>(R.id.bg_blur).roundCornerRadius =
            12f.dpToFloat()
        helper.itemView.findViewById<ShapeableImageView>(R.id.iv_host_avatar)
            .loadImage(data.owner?.avatar ?: "")
        helper.itemView.findViewById<RoomUserCarousel>(R.id.ruc)
            .setUserDatas(data.latestMembers)
        // The gate is switched off before navigating, and tracking fires only after the route
        // call.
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
        // The badge flame plays the big_fire.json animation and is then forced to 20dp high with
        // no left margin.
        helper.itemView.findViewById<LottieAnimationView>(R.id.living_lav)
            .setAnimation("big_fire.json")
        helper.itemView.findViewById<LottieAnimationView>(R.id.living_lav)
            .layoutParams.apply {
                (this as ViewGroup.MarginLayoutParams).leftMargin = 0
                this.height = 20.dpToPx()
            }
        // A negative 4dp left margin shifts the status text left, toward the flame animation.
        helper.itemView.findViewById<TextView>(R.id.tv_stating)
            .layoutParams.apply {
                (this as ViewGroup.MarginLayoutParams).leftMargin = (-4).dpToPx()
            }
    }
}
