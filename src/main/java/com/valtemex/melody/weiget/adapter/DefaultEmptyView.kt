/*
 * Shows a list's empty page, either the no-data state or the load-error state, by swapping one
 * image and one text. Setup inflates the layout, wires both refresh buttons to onRefreshClick,
 * hides them, shows the no-data state and places the content by align. showEmpty and showError
 * each hide the other state's refresh button, so a caller shows the right button again after
 * switching. The showingError flag lets setEmptyText change the no-data text without overwriting
 * an error that is on screen.
 */
package com.valtemex.melody.weiget.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil

/**
 * The empty page of a list (set with BaseQuickAdapter.setEmptyView): an image and a text, for
 * either no data or a load error, and refresh buttons that call onRefreshClick.
 */
open class DefaultEmptyView(
    context: Context,
    @DrawableRes private val emptyDrawableRes: Int,
    @DrawableRes private val errorDrawableRes: Int = R.mipmap.error_page,
    content: CharSequence = context.getString(R.string.no_data),
    private val errorText: CharSequence = context.getString(R.string.list_net_error),
    private val align: BaseListFragment2.Align = BaseListFragment2.Align.TOP,
    private val onRefreshClick: () -> Unit = {}
) : FrameLayout(context), IEmpty {

    // Kept apart from the TextView so that text set during the error state still appears on the
    // next showEmpty.
    private var emptyText: CharSequence = content

    // Set only by showEmpty and showError; setEmptyText reads it.
    private var showingError = false

    private val llEmptyView: LinearLayout
    private val ivEmpty: ImageView
    private val tvEmpty: TextView
    private val refreshBtn: View
    private val refreshSmallBtn: View

    init {
        // Must run before the findViewById calls below, which search the inflated children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.view_default_empty, this, true)
        llEmptyView = findViewById(R.id.ll_empty_view)
        ivEmpty = findViewById(R.id.iv_empty)
        tvEmpty = findViewById(R.id.tv_empty)
        refreshBtn = findViewById(R.id.tv_empty_refresh)
        refreshSmallBtn = findViewById(R.id.iv_empty_refresh_small)
        refreshBtn.setOnClickListener { onRefreshClick() }
        refreshSmallBtn.setOnClickListener { onRefreshClick() }
        // Both buttons start hidden; callers reveal them with showRefreshBtn or
        // showRefreshSmallBtn.
        refreshBtn.visibility = View.GONE
        refreshSmallBtn.visibility = View.GONE
        showEmpty()
        rearrangePos()
    }

    override fun showEmpty() {
        showingError = false
        ivEmpty.setImageResource(emptyDrawableRes)
        tvEmpty.text = emptyText
        refreshBtn.visibility = View.GONE
    }

    override fun showError() {
        showingError = true
        ivEmpty.setImageResource(errorDrawableRes)
        tvEmpty.text = errorText
        refreshSmallBtn.visibility = View.GONE
    }

    override fun showRefreshBtn(show: Boolean) {
        refreshBtn.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showRefreshSmallBtn(show: Boolean) {
        refreshSmallBtn.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showEmptyText(show: Boolean) {
        tvEmpty.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The no-data text; shown at once unless the error state is up.
     */
    fun setEmptyText(text: CharSequence) {
        emptyText = text
        if (!showingError) {
            tvEmpty.text = text
        }
    }

    /**
     * TOP puts the content near the top of the page, CENTER in its middle.
     */
    override fun rearrangePos() {
        // Works on the image's margin, so the image and the text below it in the LinearLayout move
        // together.
        val lp = ivEmpty.layoutParams as ViewGroup.MarginLayoutParams
        when (align) {
            BaseListFragment2.Align.TOP -> {
                llEmptyView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                lp.topMargin = DisplayUtil.dp2px(TOP_MARGIN_DP, resources.displayMetrics)
            }
            BaseListFragment2.Align.CENTER -> {
                llEmptyView.gravity = Gravity.CENTER
                lp.topMargin = 0
            }
        }
        // Assigning the params again makes the view lay out anew with the changed margin.
        ivEmpty.layoutParams = lp
    }

    private companion object {
        const val TOP_MARGIN_DP = 80f
    }
}
