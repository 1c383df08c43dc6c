package com.valtemex.melody.weiget.ui.detail.layoutmanager

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the speaker seat layouts: keeps the RecyclerView it is attached to, scraps the old
 * children on each layout pass and lets the subclass place every seat itself.
 */
abstract class BaseSpeakerLayoutManager : RecyclerView.LayoutManager() {

    private var mRecyclerView: RecyclerView? = null

    fun getRecyclerView(): RecyclerView? = mRecyclerView

    fun getParentView(): View? = mRecyclerView

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        mRecyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        mRecyclerView = null
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (recycler == null) {
            return
        }
        detachAndScrapAttachedViews(recycler)
        if (state == null || state.itemCount == 0 || state.isPreLayout) {
            return
        }
        layoutChildren(recycler, state)
    }

    abstract fun layoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?)
}
