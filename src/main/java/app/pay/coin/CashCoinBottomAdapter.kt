/*
 * Binds WCoin items into the item_cash_coin_bottom layout the same way as CashCoinAdapter, and
 * differs only in how the left margin is set.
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

class CashCoinBottomAdapter(context: Context) :
    BaseQuickAdapter<WCoin, BaseQuickViewHolder>(context, R.layout.item_cash_coin_bottom) {

    override fun convert(holder: BaseQuickViewHolder?, item: WCoin?) {
        if (null != holder) {
            holder.itemView?.run {
                findViewById<TextView>(R.id.tv_coins).text = item?.coin?.toString()
                findViewById<TextView>(R.id.tv_pay_number).text = "¥" + (item?.price?.toFloat()?.div(100.00)).toString()

                // The item is selected only when isChoosed is exactly true; a null item or flag
                // leaves it unselected.
                findViewById<LinearLayout>(R.id.ll_coin_info).isSelected = true == item?.isChoosed
            }

            // Positions 1, 2, 4 and 5 get 8 dp; multiples of three such as 0 and 3 keep whatever
            // margin they already had.
            if (0 != (holder.layoutPosition % 3)) {
                (holder.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = DensityUtils.dpToPx(8)
            }
        }
    }
}
