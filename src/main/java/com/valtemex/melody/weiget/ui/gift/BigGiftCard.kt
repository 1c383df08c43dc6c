package com.valtemex.melody.weiget.ui.gift

import android.content.Context
import android.view.Gravity
import com.valtemex.melody.im.gift.model.GiftAction
import com.valtemex.melody.utils.DensityUtils

/**
 * Card of a big gift: a large icon above the name and count, staying as long as the gift's effect
 * plays.
 */
class BigGiftCard(context: Context) : MiddleGiftCard(context, DensityUtils.dp2px(120)) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun stayTime(giftAction: GiftAction): Long {
        val duration = giftAction.gift?.effect?.duration ?: 0L
        return if (duration > 0) duration else DEFAULT_STAY_TIME
    }
}
