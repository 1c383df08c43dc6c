package com.valtemex.melody.utils.extension

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls emitIndex once for each adapter position whose item has been shown with at least
 * exposureLine (0..1) of its height on screen, now and while the list scrolls.
 */
fun RecyclerView.trackWhenItemShow(exposureLine: Float, emitIndex: (Int) -> Unit) {
    val emitted = HashSet<Int>()
    val visibleRect = Rect()
    fun check(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            val child: View = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || child.height == 0 || position in emitted) continue
            if (child.getLocalVisibleRect(visibleRect) &&
                visibleRect.height() >= child.height * exposureLine
            ) {
                emitted.add(position)
                emitIndex(position)
            }
        }
    }
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            check(recyclerView)
        }
    })
    check(this)
}
