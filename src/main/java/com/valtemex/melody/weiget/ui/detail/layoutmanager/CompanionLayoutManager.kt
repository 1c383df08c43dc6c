/*
 * Places the first two adapter positions on one row, one on each side of the parent's horizontal
 * center, both starting at the top padding. layoutChildren calls layoutLeft for position 0 and
 * then layoutRight for position 1. Each fetches its view from the recycler, measures it, adds it
 * and lays it out with its margins added to its decorated size. A position the recycler can't
 * supply is skipped, so a single item fills only the left side, and items past the second are
 * never laid out.
 */
package com.valtemex.melody.weiget.ui.detail.layoutmanager

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.utils.DensityUtils

/**
 * Lays two items side by side, left and right of the parent's horizontal center.
 */
class CompanionLayoutManager(val context: Context) : BaseSpeakerLayoutManager() {

    private fun layoutLeft(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Any throwable from getViewForPosition, such as for a position the adapter lacks, becomes
        // null, so the method returns without adding a view; a null recycler returns the same way.
        val child = try {
            recycler?.getViewForPosition(0)
        } catch (e: Throwable) {
            null
        }
        if (child == null) {
            return
        }
        measureChildWithMargins(child, 0, 0)
        val decoratedMeasuredWidth = getDecoratedMeasuredWidth(child)
        val decoratedMeasuredHeight = getDecoratedMeasuredHeight(child)
        // The left item's right edge sits DensityUtils.dp2px(16) left of the horizontal center, mirroring
        // layoutRight. With a 1000-wide parent and a 200-wide child, l = 500 - DensityUtils.dp2px(16) - 200.
        val l = (getParentView()?.width ?: 0) / 2 - DensityUtils.dp2px(16) - decoratedMeasuredWidth
        // Both items share this top edge, so they line up at the top even when their heights
        // differ.
        val t = paddingTop
        addView(child)
        layoutDecoratedWithMargins(
            child,
            l,
            t,
            l + decoratedMeasuredWidth + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0),
            t + decoratedMeasuredHeight + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        )
    }

    private fun layoutRight(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // This uses the same fallback as layoutLeft: when position 1 can't be fetched, only the
        // left item shows.
        val child = try {
            recycler?.getViewForPosition(1)
        } catch (e: Throwable) {
            null
        }
        if (child == null) {
            return
        }
        measureChildWithMargins(child, 0, 0)
        val decoratedMeasuredWidth = getDecoratedMeasuredWidth(child)
        val decoratedMeasuredHeight = getDecoratedMeasuredHeight(child)
        // The right item starts DensityUtils.dp2px(16) right of center, leaving a gap of DensityUtils.dp2px(32) between the two
        // items.
        val l = (getParentView()?.width ?: 0) / 2 + DensityUtils.dp2px(16)
        val t = paddingTop
        addView(child)
        layoutDecoratedWithMargins(
            child,
            l,
            t,
            l + decoratedMeasuredWidth + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0),
            t + decoratedMeasuredHeight + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        )
    }

    override fun layoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        layoutLeft(recycler, state)
        layoutRight(recycler, state)
    }
}
