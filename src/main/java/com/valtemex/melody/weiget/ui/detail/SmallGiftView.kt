package com.valtemex.melody.weiget.ui.detail

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.im.gift.model.GiftAction
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.ui.gift.GiftNumTextView
import gift.card.GiftActionListener

/**
 * 小礼物
 *
 * A small gift of a room slides in from the left with its icon and name; when it is in place the
 * count shows (for two or more) and, after getStayTime(), it slides out again unless the gift
 * stays (see AnimatorEndListener).
 */
class SmallGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), GiftActionListener {

    companion object {
        private const val STAY_TIME = 3000L
        private const val SLIDE_TIME = 300L

        /**
         * How long a gift stays in place before it slides out.
         */
        fun getStayTime(): Long = STAY_TIME
    }

    private val iconView = ImageView(context)
    private val nameView = TextView(context)
    private val numContent = LinearLayout(context)
    private val numView = GiftNumTextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        visibility = GONE
        val padding = DensityUtils.dp2px(6)
        setPadding(padding, padding / 2, padding * 2, padding / 2)
        setBackgroundColor(context.resources.getColor(R.color.white_20alpha))
        addView(iconView, LayoutParams(DensityUtils.dp2px(32), DensityUtils.dp2px(32)))
        nameView.setTextColor(Color.WHITE)
        nameView.textSize = 13f
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = padding
        })
        numContent.id = R.id.ll_num_content
        numContent.visibility = GONE
        numView.id = R.id.tv_gift_num
        numView.textSize = 18f
        numContent.addView(numView)
        addView(numContent, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = padding
        })
    }

    override fun onGiftAction(giftAction: GiftAction) {
        show(giftAction)
    }

    // The running slide-in, cancelled with its listener when the next gift comes.
    private var slideIn: ObjectAnimator? = null

    fun show(action: GiftAction) {
        animate().cancel()
        slideIn?.removeAllListeners()
        slideIn?.cancel()
        iconView.loadImage(action.gift?.icon)
        nameView.text = action.gift?.name ?: ""
        numContent.visibility = GONE
        alpha = 1f
        visibility = VISIBLE
        // Before the first layout the width is 0, so the slide starts from the screen's edge.
        val from = -(if (width > 0) width else resources.displayMetrics.widthPixels).toFloat()
        slideIn = ObjectAnimator.ofFloat(this, "translationX", from, 0f).apply {
            duration = SLIDE_TIME
            interpolator = DecelerateInterpolator()
            addListener(AnimatorEndListener(this@SmallGiftView, action))
            start()
        }
    }

    fun hide() {
        animate().translationX(-width.toFloat()).alpha(0f).setDuration(SLIDE_TIME)
            .withEndAction { visibility = GONE }
            .start()
    }
}
