package com.valtemex.melody.weiget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * A bottom panel the user can drag down: a downward drag moves the panel with the finger once its
 * list is scrolled to the top; released more than a quarter of its height down it slides out and
 * reports [CommentPanelSlideListener.onDismiss], otherwise it springs back.
 */
class CommentPanelFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface CommentPanelSlideListener {
        fun onSlideStart()

        fun onSlideEnd()

        /**
         * position: how much of the panel is still shown, in percent; offset: how far it has
         * moved down, in pixels.
         */
        fun onSlide(position: Int, offset: Float)

        fun onDismiss()
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: CommentPanelSlideListener? = null
    private var childRecyclerView: RecyclerView? = null
    private var downY = 0f
    private var dragging = false

    fun setOnCommentPanelSlideListener(listener: CommentPanelSlideListener?) {
        this.listener = listener
    }

    /**
     * The list inside the panel: while it can still scroll up, a downward drag scrolls it instead
     * of moving the panel.
     */
    fun setChildRecyclerView(recyclerView: RecyclerView?) {
        childRecyclerView = recyclerView
    }

    /** Puts the panel back in place, as before a slide. */
    fun reset() {
        animate().cancel()
        translationY = 0f
    }

    /** Moves the panel out of sight below its place. */
    fun hidePanel() {
        animate().cancel()
        translationY = height.toFloat()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> startDragIfPulledDown(ev)
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.rawY
            MotionEvent.ACTION_MOVE -> {
                startDragIfPulledDown(event)
                if (dragging) {
                    translationY = max(0f, event.rawY - downY)
                    notifySlide()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                listener?.onSlideEnd()
                settle()
            }
        }
        return true
    }

    private fun startDragIfPulledDown(ev: MotionEvent) {
        if (dragging) return
        val dy = ev.rawY - downY
        val listCanScrollUp = childRecyclerView?.canScrollVertically(-1) ?: false
        if (dy > touchSlop && !listCanScrollUp) {
            dragging = true
            // Measured from here, so the panel does not jump by the slop.
            downY = ev.rawY
            parent?.requestDisallowInterceptTouchEvent(true)
            listener?.onSlideStart()
        }
    }

    private fun settle() {
        val dismiss = height > 0 && translationY > height * DISMISS_FRACTION
        animate().cancel()
        animate()
            .translationY(if (dismiss) height.toFloat() else 0f)
            .setDuration(SETTLE_DURATION)
            .setUpdateListener { notifySlide() }
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animate().setUpdateListener(null).setListener(null)
                    if (dismiss) {
                        listener?.onDismiss()
                    }
                }
            })
            .start()
    }

    private fun notifySlide() {
        val shown = if (height > 0) ((1f - translationY / height) * 100).roundToInt() else 100
        listener?.onSlide(shown.coerceIn(0, 100), translationY)
    }

    private companion object {
        const val DISMISS_FRACTION = 0.25f
        const val SETTLE_DURATION = 200L
    }
}
