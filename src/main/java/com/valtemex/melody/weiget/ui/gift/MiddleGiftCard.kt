/*
 * A horizontal card that shows one gift event at a time. onGiftAction fills in the sender line,
 * icon, name and count, fades the card in and schedules hideRunnable after stayTime. hideRunnable
 * fades the card out and then hides it. A new event that arrives before the hide cancels it and
 * any running fade, so the card stays up and its timer starts over. Subclasses change how long the
 * card stays through stayTime and add an effect on showing through onShown.
 */
package com.valtemex.melody.weiget.ui.gift

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.im.gift.model.GiftAction
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadImage
import gift.card.GiftActionListener

/**
 * Card of an ordinary gift: who gave it to whom, its icon, name and count fade in, stay a few
 * seconds and go.
 */
open class MiddleGiftCard(
    context: Context,
    iconSize: Int = DensityUtils.dp2px(48)
) : LinearLayout(context), GiftActionListener {

    companion object {
        const val DEFAULT_STAY_TIME = 3000L
        private const val FADE_TIME = 200L
    }

    private val fromView = TextView(context)
    protected val iconView = ImageView(context)
    private val nameView = TextView(context)
    private val numView = GiftNumTextView(context)

    /**
     * The card is set to GONE only in the end action, so it takes no room once it has faded out.
     * ViewPropertyAnimator skips end actions on cancel, which lets onGiftAction stop a fade that
     * is half done without the card vanishing.
     */
    private val hideRunnable = Runnable {
        animate().alpha(0f).setDuration(FADE_TIME).withEndAction { visibility = GONE }.start()
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        visibility = GONE
        val margin = DensityUtils.dp2px(6)
        fromView.setTextColor(Color.WHITE)
        addView(fromView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginEnd = margin
        })
        addView(iconView, LayoutParams(iconSize, iconSize))
        nameView.setTextColor(Color.WHITE)
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = margin
        })
        addView(numView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = margin
        })
    }

    override fun onGiftAction(giftAction: GiftAction) {
        val gift = giftAction.gift
        // Missing names become empty strings rather than the text "null".
        fromView.text = context.getString(R.string.gift_card_from_to, giftAction.userName ?: "", giftAction.giftToUserName ?: "")
        iconView.loadImage(gift?.icon)
        nameView.text = gift?.name ?: ""
        // A null count is shown as x1.
        numView.showNum(giftAction.giftNum ?: 1)
        // Dropping the pending hide and the current animation together keeps an earlier timer or
        // fade-out from hiding this new event early. The fade-in then starts again from alpha 0.
        removeCallbacks(hideRunnable)
        animate().cancel()
        visibility = VISIBLE
        alpha = 0f
        animate().alpha(1f).setDuration(FADE_TIME).start()
        onShown()
        // The stay time is asked for each event, so a subclass can base it on the gift itself, as
        // BigGiftCard does with its effect's duration.
        postDelayed(hideRunnable, stayTime(giftAction))
    }

    /**
     * Called each time the card appears.
     */
    protected open fun onShown() {
    }

    protected open fun stayTime(giftAction: GiftAction): Long = DEFAULT_STAY_TIME

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A hide still pending when the card leaves the window is dropped here.
        removeCallbacks(hideRunnable)
    }
}
