/*
 * Binds one podcast into a full-width row of the merged home list. Each view it touches is set
 * from the bean on every call because the holder may be recycled, and a tap opens the podcast
 * detail page for this podcast alone.
 */
package com.valtemex.melody.ui.adapter.home.merge.converter

import android.view.View
import android.view.ViewGroup
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.PodcastBean
import com.valtemex.melody.ui.adapter.home.merge.MAX_SPAN_COUNT
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.dpToPx
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * A podcast row across the whole grid (layout item_merge_podcast). The last row of a run of
 * podcasts ([PodcastBean.isBottom]) drops its divider and keeps a gap below.
 */
object PodcastConverter : IConverter {
    override fun spanCount(): Int = MAX_SPAN_COUNT

    override fun convert(helper: BaseQuickViewHolder, data: Any) {
        // Any other payload returns here and leaves the recycled row as the previous bind left it.
        if (data !is PodcastBean) return
        helper.setText(R.id.tv_title, data.title ?: "")
        helper.setText(R.id.tv_album_name, data.albumName ?: "")
        // The play count is shortened by NumberUtils.simplifyNumber and passed as the format
        // argument of times_listen.
        helper.setText(
            R.id.tv_play_num,
            helper.itemView.context.getString(R.string.times_listen, NumberUtils.simplifyNumber(data.playNum))
        )
        helper.itemView.findViewById<ShapeableImageView>(R.id.iv_cover).loadImage(data.cover)
        // Set both ways on each bind so a former bottom row gets its divider back; the margin
        // below is changed only when the root's layout params are margin params.
        helper.itemView.findViewById<View>(R.id.v_divider).visibility =
            if (data.isBottom) View.GONE else View.VISIBLE
        // Rows are recycled, so the bottom gap is set on every bind.
        (helper.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            if (data.isBottom) 16.dpToPx() else 0
        helper.itemView.setOnSingleClickListener {
            // The detail page gets a one-item list holding this podcast, HOME_PAGE as both
            // tracking sources, and 0 when mainColor is null.
            Routers.toPodcastDetailPage(
                it.context,
                listOf(data),
                data.albumName ?: "",
                0,
                data.id,
                data.mainColor ?: 0,
                TrackingSource.HOME_PAGE,
                TrackingSource.HOME_PAGE
            )
        }
    }
}
