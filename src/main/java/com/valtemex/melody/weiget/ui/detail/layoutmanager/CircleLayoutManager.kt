/*
 * Positions a RecyclerView's items on eight ring slots around the parent's center, with one more
 * item in the middle. layoutChildren hands each ring item to layoutCircle with a slot index and
 * one item to layoutLast. layoutCircle turns the slot into a top-left corner through getLayoutX
 * and getLayoutY, both measured from half the parent view's width and height, or from 0 when there
 * is no parent. isParty decides whether the centered item is the last position or the first, and
 * onMeasure sizes the height from the first item.
 */
package com.valtemex.melody.weiget.ui.detail.layoutmanager

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.utils.DensityUtils

/**
 * Lays speakers out in a ring around the center of the parent, with one item placed in the middle.
 */
class CircleLayoutManager(val context: Context, val isParty: Boolean = true) :
    BaseSpeakerLayoutManager() {

    /**
     * Ring slots form four columns. Slots 0 and 5 end DensityUtils.dp2px(10) left of center, 1 and 4 start
     * DensityUtils.dp2px(10) right of it, 2 and 3 sit one item width further right, and 6 and 7 sit one width
     * further left. Any index above 7 lands at x = 0.
     */
    private fun getLayoutX(index: Int, width: Int): Int {
        val centerX = (getParentView()?.width ?: 0) / 2f

        return when (index) {
            0, 5 -> centerX - DensityUtils.dp2px(10) - width
            1, 4 -> centerX + DensityUtils.dp2px(10)
            2, 3 -> centerX + DensityUtils.dp2px(24) + width
            6, 7 -> centerX - DensityUtils.dp2px(24) - width * 2
            else -> 0f
        }.toInt()
    }

    /**
     * Slots form four rows: 0 and 1 sit highest, 2 and 7 end DensityUtils.dp2px(10) above center,
     * 3 and 6 start DensityUtils.dp2px(10) below it, and 4 and 5 sit lowest. With the columns in
     * getLayoutX, the slots run clockwise from the top left. With parent height 1000 and item
     * height 200, slots 0 and 1 get 500 - 100 - 200 - DensityUtils.dp2px(15), and slots 4 and 5
     * get 600 + DensityUtils.dp2px(15). Indices above 7 get y = 0.
     */
    private fun getLayoutY(index: Int, height: Int): Int {
        val centerY = (getParentView()?.height ?: 0) / 2f

        return when (index) {
            0, 1 -> centerY - height / 2 - height - DensityUtils.dp2px(15)
            2, 7 -> centerY - height - DensityUtils.dp2px(10)
            3, 6 -> centerY + DensityUtils.dp2px(10)
            4, 5 -> centerY + height / 2 + DensityUtils.dp2px(15)
            else -> 0f
        }.toInt()
    }

    // Places the item at the given position in the center of the parent.
    private fun layoutLast(position: Int, recycler: RecyclerView.Recycler?) {
        val child = recycler?.getViewForPosition(position)
        if (child != null) {
            measureChildWithMargins(child, 0, 0)
            val decoratedMeasuredWidth = getDecoratedMeasuredWidth(child)
            val decoratedMeasuredHeight = getDecoratedMeasuredHeight(child)
            val centerX = (getParentView()?.width ?: 0) / 2f
            val centerY = (getParentView()?.height ?: 0) / 2f

            // decoratedMeasuredWidth / 2 is integer division done before the float subtraction, so
            // a 1080-wide parent and a 301-wide child give l = 540 - 150 = 390.
            val l = (centerX - decoratedMeasuredWidth / 2).toInt()
            val t = (centerY - decoratedMeasuredHeight / 2).toInt()
            addView(child)
            // Right and bottom add the child's margins on top of its decorated size, and a child
            // without MarginLayoutParams adds nothing.
            layoutDecoratedWithMargins(
                child,
                l,
                t,
                l + decoratedMeasuredWidth + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0),
                t + decoratedMeasuredHeight + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            )
        }
    }

    // Places the item at the given position on the ring slot chosen by index.
    private fun layoutCircle(index: Int, position: Int, recycler: RecyclerView.Recycler?) {
        val child = recycler?.getViewForPosition(position)
        if (child != null) {
            measureChildWithMargins(child, 0, 0)
            val decoratedMeasuredWidth = getDecoratedMeasuredWidth(child)
            val decoratedMeasuredHeight = getDecoratedMeasuredHeight(child)
            val l = getLayoutX(index, decoratedMeasuredWidth)
            val t = getLayoutY(index, decoratedMeasuredHeight)
            addView(child)
            layoutDecoratedWithMargins(
                child,
                l,
                t,
                l + decoratedMeasuredWidth + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0),
                t + decoratedMeasuredHeight + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            )
            // Logs the computed bounds at info level under the tag "TAG" for every ring item laid
            // out.
            Log.i("TAG",
                "l = $l , t = $t , r = ${l + decoratedMeasuredWidth + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)} , b = ${t + decoratedMeasuredHeight + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)}")
        }
    }

    override fun layoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // A null state counts as one item.
        val size = state?.itemCount ?: 1
        if (isParty) {
            // In party mode the loop gives every position, the last included, a ring slot equal to
            // its position, and layoutLast then lays position size - 1 in the center.
            for (i in 0..(size - 1)) {
                layoutCircle(i, i, recycler)
            }
            layoutLast(size - 1, recycler)
        } else {
            // Otherwise position 0 is the centered item and the rest shift down one slot: with 4
            // items, positions 1, 2 and 3 take slots 0, 1 and 2.
            for (i in 1 until size) {
                layoutCircle(i - 1, i, recycler)
            }
            layoutLast(0, recycler)
        }
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)
        // If getting or measuring position 0 throws, for example when there are no items, the
        // catch keeps whatever size super.onMeasure set.
        try {
            // Height fits two item rows plus the spacing between them.
            val child = recycler.getViewForPosition(0)
            measureChildWithMargins(child, 0, 0)
            setMeasuredDimension(widthSpec, getDecoratedMeasuredHeight(child) * 2 + DensityUtils.dp2px(90))
        } catch (e:Throwable){}

    }
}
