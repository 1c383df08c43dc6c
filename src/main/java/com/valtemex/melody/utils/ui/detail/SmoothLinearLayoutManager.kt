package com.valtemex.melody.utils.ui.detail

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager whose smooth scrolls run at a set speed: millisecondsPerInch is the time a
 * scroll takes per inch of distance (25 by default, as RecyclerView's own).
 */
class SmoothLinearLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val millisecondsPerInch: Float = 25f
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return millisecondsPerInch / displayMetrics.densityDpi
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
