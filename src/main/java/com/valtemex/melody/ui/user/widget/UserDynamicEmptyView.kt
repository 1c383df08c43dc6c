/*
 * An empty or error placeholder for a user's dynamic list. It passes its drawables, texts and
 * refresh callback to DefaultEmptyView with top alignment. It then restyles the base layout so the
 * image and text sit horizontally centred with no top gap, the image untinted and the text light
 * gray.
 */
package com.valtemex.melody.ui.user.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.list.BaseListFragment2
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.DefaultEmptyView

class UserDynamicEmptyView(
    context: Context,
    emptyDrawableRes: Int,
    errorDrawableRes: Int = R.mipmap.empty_page,
    emptyText: CharSequence = context.getString(R.string.no_data),
    errorText: CharSequence = context.getString(R.string.list_net_error),
    var onRefreshClick: () -> Unit = {}
) : DefaultEmptyView(
        context,
        emptyDrawableRes,
        errorDrawableRes,
        emptyText,
        errorText,
        BaseListFragment2.Align.TOP,
        onRefreshClick
) {
    // Runs after the base positioning, so these settings override whatever margins, gravity and
    // tint it applied.
    override fun rearrangePos() {
        super.rearrangePos()
        (findViewById<ImageView>(R.id.iv_empty).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                DensityUtils.dp2px(0)
        findViewById<LinearLayout>(R.id.ll_empty_view).gravity = Gravity.CENTER_HORIZONTAL
        (findViewById<TextView>(R.id.tv_empty).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                DensityUtils.dp2px(0)
        // Clearing the tint draws the empty or error drawable in its own colours.
        findViewById<ImageView>(R.id.iv_empty).imageTintList = null
        findViewById<TextView>(R.id.tv_empty).setTextColor(context.resources.getColor(R.color.text_gray_color_cccccc))
    }
}
