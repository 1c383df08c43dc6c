package com.valtemex.melody.utils.extension

import android.view.View
import com.valtemex.melody.utils.NoDoubleClickListener

/**
 * Click listener that drops repeated taps within 500 ms, so one tap opens one page.
 */
infix fun View.setOnSingleClickListener(listener: (View) -> Unit) {
    setOnClickListener(NoDoubleClickListener { view -> listener(view) })
}

/**
 * Like [setOnSingleClickListener], with the press animation of [clickAnim] on every accepted tap.
 */
infix fun View.setOnSingleClickListenerWithAnim(listener: (View) -> Unit) {
    setOnSingleClickListener { view ->
        view.clickAnim()
        listener(view)
    }
}
