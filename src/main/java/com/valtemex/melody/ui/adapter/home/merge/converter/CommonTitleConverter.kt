package com.valtemex.melody.ui.adapter.home.merge.converter

import android.view.View
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.MultiTypeTitleItem
import com.valtemex.melody.ui.adapter.home.merge.MAX_SPAN_COUNT
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * A section title across the whole grid, with the optional "more" text on the right (layout
 * item_merge_title). A tap on "more" goes to the adapter's child click listener.
 */
object CommonTitleConverter : IConverter {
    override fun spanCount(): Int = MAX_SPAN_COUNT

    override fun convert(helper: BaseQuickViewHolder, data: Any) {
        if (data !is MultiTypeTitleItem) return
        helper.setText(R.id.tv_title, data.title ?: "")
        val more = helper.itemView.findViewById<TextView>(R.id.tv_more)
        if (data.showMore) {
            more.visibility = View.VISIBLE
            more.text = data.moreText ?: ""
            helper.addOnClickListener(R.id.tv_more)
        } else {
            more.visibility = View.GONE
        }
    }
}
