/*
 * A pager tab that wraps one centred, single-line TextView in a FrameLayout and restyles it
 * whenever the navigator reports a selection change. Selection and deselection set size, weight
 * and colour outright, so the look never blends while the pager scrolls.
 */
package com.valtemex.melody.weiget.indicator.magic

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Tab of the home categories: the selected tab is larger, bold and white, the others smaller and
 * dimmed.
 */
class HomeRecommendTabView(context: Context) : FrameLayout(context), IPagerTitleView {

    val textView: TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setSingleLine()
        val padding = DensityUtils.dp2px(10)
        setPadding(padding, 0, padding, 0)
    }

    /**
     * Applies the deselected style up front, so a tab looks unselected until the navigator first
     * calls onSelected.
     */
    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showDeselected()
    }

    override fun onSelected(index: Int, totalCount: Int) {
        textView.textSize = 18f
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setTextColor(resources.getColor(R.color.white))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        showDeselected()
    }

    /**
     * Partial scrolls do nothing here; the style changes only through onSelected and onDeselected.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    private fun showDeselected() {
        textView.textSize = 15f
        textView.typeface = Typeface.DEFAULT
        textView.setTextColor(resources.getColor(R.color.white_60alpha))
    }
}
