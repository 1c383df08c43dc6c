package com.valtemex.melody.ui.user.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valtemex.melody.R

/**
 * A user's slogan: text longer than a few lines is cut with a "More" link that shows all of it
 * (and a "Less" link then folds it again). A tap on the text itself goes to the listener set by
 * [setOnOriginalTextClick].
 */
class MatureExpandTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val COLLAPSED_LINES = 3
        private const val ELLIPSIS = "… "
    }

    private var closeText: CharSequence = ""
    private var expanded = false
    private var onOriginalTextClick: (() -> Unit)? = null

    /** Set by a tap on the More/Less link so the same tap does not also count as a tap on the text. */
    private var linkClicked = false

    private val linkColor = context.resources.getColor(R.color.purple_a366ff)

    init {
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        setOnClickListener {
            if (linkClicked) {
                linkClicked = false
            } else {
                onOriginalTextClick?.invoke()
            }
        }
    }

    /**
     * Shows text folded.
     */
    fun setCloseText(text: CharSequence?) {
        closeText = text ?: ""
        expanded = false
        showText()
    }

    fun setOnOriginalTextClick(listener: () -> Unit) {
        onOriginalTextClick = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) {
            // The text is folded by the width, which is known only now; posted to stay out of
            // the layout pass.
            post { showText() }
        }
    }

    private fun showText() {
        val content = closeText
        val available = width - paddingLeft - paddingRight
        if (available <= 0) {
            text = content
            return
        }
        if (expanded) {
            text = SpannableStringBuilder(content).append(" ").appendLink(R.string.collapse_text)
            return
        }
        val layout = StaticLayout.Builder.obtain(content, 0, content.length, paint, available).build()
        if (layout.lineCount <= COLLAPSED_LINES) {
            text = content
            return
        }
        val label = ELLIPSIS + context.getString(R.string.expand_text)
        val lastLineStart = layout.getLineStart(COLLAPSED_LINES - 1)
        var cut = layout.getLineEnd(COLLAPSED_LINES - 1)
        // Shortens the last shown line until the ellipsis and the link fit behind it.
        while (cut > lastLineStart &&
            paint.measureText(content, lastLineStart, cut) + paint.measureText(label) > available
        ) {
            cut--
        }
        val shown = content.subSequence(0, cut).toString().trimEnd()
        text = SpannableStringBuilder(shown).append(ELLIPSIS).appendLink(R.string.expand_text)
    }

    private fun SpannableStringBuilder.appendLink(labelRes: Int): SpannableStringBuilder {
        val start = length
        append(context.getString(labelRes))
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                linkClicked = true
                expanded = !expanded
                showText()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = linkColor
                ds.isUnderlineText = false
            }
        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
