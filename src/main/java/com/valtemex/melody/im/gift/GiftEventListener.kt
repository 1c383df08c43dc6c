package com.valtemex.melody.im.gift

import com.valtemex.melody.im.gift.model.GiftAction

/**
 * Receives the gifts a [GiftQueue] takes out for display, on the main thread.
 */
interface GiftEventListener {
    fun onGiftShouldShow(gifts: List<GiftAction>)
}
