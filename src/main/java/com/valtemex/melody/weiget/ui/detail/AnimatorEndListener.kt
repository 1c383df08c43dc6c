/*
 * Reacts to the end of a small gift view's entry animation by revealing the gift count and then
 * starting a timed hide for that gift.
 */
package com.valtemex.melody.weiget.ui.detail

import android.animation.Animator
import android.view.View
import android.widget.LinearLayout
import com.valtemex.melody.R
import com.valtemex.melody.im.gift.model.GiftAction
import com.valtemex.melody.weiget.ui.gift.GiftNumTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnimatorEndListener constructor(val view: SmallGiftView, val action: GiftAction) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        // Hide the gift on the main thread once the stay time has passed, unless it should stay
        GlobalScope.launch {
            delay(SmallGiftView.getStayTime())
            // needStay is read only after the wait, so a change made during the delay still keeps
            // the view shown.
            if (!action.needStay) {
                // The outer coroutine runs on GlobalScope's default background dispatcher, so
                // hide() is moved to the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    view.hide()
                }
            }
        }
        // A null count is treated as 0 here, so the count row stays hidden for null or 1.
        if ((action.giftNum ?: 0) > 1) {
            view.findViewById<LinearLayout>(R.id.ll_num_content).visibility = View.VISIBLE
        }
        // A null count is shown as 1, so every gift still shows a number.
        view.findViewById<GiftNumTextView>(R.id.tv_gift_num).showNum(action.giftNum ?: 1)
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }
}
