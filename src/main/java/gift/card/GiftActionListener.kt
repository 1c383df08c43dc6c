/*
 * Single-method callback through which a gift card receives a GiftAction.
 */
package gift.card

import com.valtemex.melody.im.gift.model.GiftAction

interface GiftActionListener {

    fun onGiftAction(giftAction: GiftAction)
}
