package com.valtemex.melody.weiget.ui.detail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.valtemex.melody.R

/**
 * Shown while the listener's request to go on the mic waits for the host: the waiting text with
 * dots that keep counting up while the view is on screen.
 */
class RequestOnlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val DOT_INTERVAL = 500L
        private const val MAX_DOTS = 3
    }

    private var dots = 0

    private val dotsRunnable = object : Runnable {
        override fun run() {
            dots = (dots + 1) % (MAX_DOTS + 1)
            showText()
            postDelayed(this, DOT_INTERVAL)
        }
    }

    init {
        gravity = Gravity.CENTER
        setTextColor(context.resources.getColor(R.color.white))
        showText()
    }

    private fun showText() {
        text = context.getString(R.string.waiting_for_host_accept) + ".".repeat(dots)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(dotsRunnable)
        postDelayed(dotsRunnable, DOT_INTERVAL)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(dotsRunnable)
    }
}
