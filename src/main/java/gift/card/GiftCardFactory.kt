/*
 * Picks a gift card view for an integer type, returning it as a GiftActionListener.
 */
package gift.card

import android.content.Context
import com.valtemex.melody.weiget.ui.gift.BigGiftCard
import com.valtemex.melody.weiget.ui.gift.BlindBoxGiftCard
import com.valtemex.melody.weiget.ui.gift.MiddleGiftCard

object GiftCardFactory {

    fun createCard(context: Context, type: Int): GiftActionListener {
        // Unmatched types, including unknown ones, fall back to MiddleGiftCard.
        return when (type) {
            200 -> BlindBoxGiftCard(context)
            20 -> BigGiftCard(context)
            else -> MiddleGiftCard(context)
        }

    }
}
