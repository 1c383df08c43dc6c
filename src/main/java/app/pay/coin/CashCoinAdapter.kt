/*
 * Fills each item of the item_cash_coin layout from a WCoin (coin count, price in yuan and
 * selected state), then sets the item's left margin from whether its position is even or odd.
 */
package app.pay.coin

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.WCoin
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class CashCoinAdapter(context: Context) :
    BaseQuickAdapter<WCoin, BaseQuickViewHolder>(context, R.layout.item_cash_coin) {

    override fun convert(holder: BaseQuickViewHolder?, item: WCoin?) {
        if (null != holder) {
            holder.itemView?.run {
                findViewById<TextView>(R.id.tv_coins).text = item?.coin?.toString()
                // The price is divided by 100 for display, so 1990 becomes 19.9 and shows as
                // ¥19.9.
                findViewById<TextView>(R.id.tv_pay_number).text = "¥" + (item?.price?.toFloat()?.div(100.00)).toString()

                findViewById<LinearLayout>(R.id.ll_coin_info).isSelected = true == item?.isChoosed
            }

            // Both branches assign a margin, so a recycled view never keeps the other parity's
            // value; for example, position 3 gets 11 dp.
            if (1 != (holder.layoutPosition % 2)) {
                (holder.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = DensityUtils.dpToPx(0)
            } else {
                (holder.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = DensityUtils.dpToPx(11)
            }
        }
    }
}
