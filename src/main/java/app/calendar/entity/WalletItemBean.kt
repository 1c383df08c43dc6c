package app.calendar.entity

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * One card of the wallet list; type is WalletAdapter.TYPE_BALANCE or TYPE_INCOME. beginTime is the
 * amount the card shows and location the text of its action button.
 */
class WalletItemBean(type: Int) : MultiItemEntity(type) {
    var beginTime: Long = 0L
    var location: String? = null
}
