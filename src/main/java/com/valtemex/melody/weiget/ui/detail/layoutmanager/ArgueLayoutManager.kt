/*
 * Lays out a RecyclerView's items with position 0 centered in the RecyclerView and the remaining
 * positions split into a left and a right column. The two side helpers each take their column's
 * running top offset and return the new bottom. layoutChildren threads these two offsets through
 * the loop, so the columns grow independently. Both columns start at top 0, not below the centered
 * item.
 */
package com.valtemex.melody.weiget.ui.detail.layoutmanager

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ArgueLayoutManager(val context: Context) : BaseSpeakerLayoutManager() {


    /**
     * Centers the item using the RecyclerView's current size, with 0 used when getRecyclerView()
     * returns null. For example, a width of 1080 and an item 400 wide give left = 340.
     */
    private fun layoutFirst(view: View, recycler: RecyclerView.Recycler) {
        measureChildWithMargins(view, 0, 0)
        val mWidth = getDecoratedMeasuredWidth(view)
        val mHeight = getDecoratedMeasuredHeight(view)
        val left = ((getRecyclerView()?.width ?: 0) - mWidth) / 2
        val top = ((getRecyclerView()?.height ?: 0) - mHeight) / 2
        addView(view)
        val attrs = view.layoutParams as? ViewGroup.MarginLayoutParams
        layoutDecoratedWithMargins(
            view, left, top,
            left + mWidth + (attrs?.leftMargin ?: 0) + (attrs?.rightMargin ?: 0),
            top + mHeight + (attrs?.topMargin ?: 0) + (attrs?.bottomMargin ?: 0)
        )
    }

    /**
     * Pins the item to the left padding with its top at leftHeight. It returns the column's new
     * bottom: leftHeight plus the decorated height plus the top and bottom margins. For example, 0
     * + 200 + 8 + 8 returns 216, which is where the next left item starts.
     */
    private fun layoutLeft(position: Int, leftHeight: Int, recycler: RecyclerView.Recycler): Int {
        val view = recycler.getViewForPosition(position)
        measureChildWithMargins(view, 0, 0)
        val mWidth = getDecoratedMeasuredWidth(view)
        val mHeight = getDecoratedMeasuredHeight(view)

        val left = this@ArgueLayoutManager.paddingLeft
        addView(view)
        val attrs = view.layoutParams as? ViewGroup.MarginLayoutParams
        layoutDecoratedWithMargins(
            view, left, leftHeight,
            left + mWidth + (attrs?.leftMargin ?: 0) + (attrs?.rightMargin ?: 0),
            leftHeight + mHeight + (attrs?.topMargin ?: 0) + (attrs?.bottomMargin ?: 0)
        )


        Log.i("TAG", "left l = $left ,t = $leftHeight")
        return leftHeight + mHeight + (attrs?.topMargin ?: 0) + (attrs?.bottomMargin ?: 0)
    }

    private fun layoutRight(position: Int, rightHeight: Int, recycler: RecyclerView.Recycler): Int {
        val view = recycler.getViewForPosition(position)
        measureChildWithMargins(view, 0, 0)
        val mWidth = getDecoratedMeasuredWidth(view)
        val mHeight = getDecoratedMeasuredHeight(view)

        // Right-aligns the item by subtracting its width, its right margin and the right padding
        // from the RecyclerView width. For example, 1080 − 300 − 16 − 0 gives l = 764.
        val right = (getRecyclerView()?.width ?: 0) - mWidth
        val attrs = view.layoutParams as? ViewGroup.MarginLayoutParams
        val l = right - (attrs?.rightMargin ?: 0) - this@ArgueLayoutManager.paddingRight
        addView(view)
        layoutDecoratedWithMargins(
            view,
            l, rightHeight,
            l + mWidth + (attrs?.leftMargin ?: 0) + (attrs?.rightMargin ?: 0),
            rightHeight + mHeight + (attrs?.topMargin ?: 0) + (attrs?.bottomMargin ?: 0)
        )


        Log.i("TAG", "right l = $l ,t = $rightHeight ,recycler=${getRecyclerView()?.width ?: 0}, viewWidth=${mWidth}")
        return rightHeight + mHeight + (attrs?.topMargin ?: 0) + (attrs?.bottomMargin ?: 0)
    }

    /**
     * Does nothing when the recycler is null. When state is null the loop range becomes 1 until 1,
     * so only position 0 is laid out.
     */
    override fun layoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val view: View = recycler?.getViewForPosition(0) ?: return

        layoutFirst(view, recycler)
        var leftHeight = 0
        var rightHeight = 0
        // Odd positions stack on the left, even positions on the right
        for (i in 1 until ((state?.itemCount) ?: 1)) {
            // Each offset advances only for its own side, so item 3 sits directly under item 1
            // whatever item 2's height is.
            if (i % 2 == 0) {
                rightHeight = layoutRight(i, rightHeight, recycler)
            } else {
                leftHeight = layoutLeft(i, leftHeight, recycler)
            }
        }
    }

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        Log.i("TAG", "layout on Measure")
        super.onMeasure(recycler, state, widthSpec, heightSpec)
    }


}
