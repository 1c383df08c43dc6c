package com.valtemex.melody.weiget.ui.gift

import android.content.Context

/**
 * Card of a blind box: the gift that came out of the box is revealed by turning its icon over.
 */
class BlindBoxGiftCard(context: Context) : MiddleGiftCard(context) {

    companion object {
        private const val REVEAL_TIME = 400L
    }

    override fun onShown() {
        iconView.animate().cancel()
        iconView.rotationY = 90f
        iconView.animate().rotationY(0f).setDuration(REVEAL_TIME).start()
    }
}
