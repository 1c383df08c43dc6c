/*
 * A FrameLayout centring a horizontal row of a small indeterminate spinner and a label, where two
 * flags decide which of them shows. The loading flag comes from showLoading and hideLoading, the
 * keep-text flag from whichever text setter ran last, and every change goes through updateViews.
 */
package com.valtemex.melody.weiget.loadingbutton

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.valtemex.melody.utils.DensityUtils

/**
 * A text button that can show a spinner while its action runs. Text set through [buttonText] gives
 * way to the spinner; text set through [preAndProcessingButtonText] stays next to it.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        setSingleLine()
    }

    private val progressBar = ProgressBar(context).apply {
        isIndeterminate = true
        visibility = View.GONE
    }

    /** Whether the text stays visible while the spinner shows. */
    private var keepTextWhileLoading = false

    private var loading = false

    var buttonText: String = ""
        set(value) {
            field = value
            // Both text setters write the same TextView, so the last one called decides the text
            // and whether it survives loading.
            keepTextWhileLoading = false
            textView.text = value
            updateViews()
        }

    var preAndProcessingButtonText: String = ""
        set(value) {
            field = value
            keepTextWhileLoading = true
            textView.text = value
            updateViews()
        }

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val size = DensityUtils.dp2px(16)
        // A 16 dp square spinner with 4 dp before the text; while the spinner is gone the text
        // alone is centred.
        row.addView(progressBar, LinearLayout.LayoutParams(size, size).apply {
            marginEnd = DensityUtils.dp2px(4)
        })
        row.addView(
            textView,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        )
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showLoading() {
        loading = true
        updateViews()
    }

    fun hideLoading() {
        loading = false
        updateViews()
    }

    /**
     * Example: after showLoading with text from buttonText, the spinner is visible and the text
     * gone; with preAndProcessingButtonText both show; after hideLoading only the text shows.
     */
    private fun updateViews() {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        textView.visibility = if (loading && !keepTextWhileLoading) View.GONE else View.VISIBLE
    }
}
