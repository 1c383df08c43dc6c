/*
 * Renders wallet cards in a list, choosing one of two binders for each item from its type value.
 * Both types share one row layout, so each binder sets the title, the images, the action button's
 * visibility and the click handler on the recycled view. Items are cast to WalletItemBean by both
 * binders. A balance card opens the payment page when clicked, and an income card only writes a
 * log line.
 */
package app.calendar.entity

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

class WalletAdapter(context: Context) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, arrayListOf()) {

    /**
     * These values must match what each item's type returns, because convert picks a binder from
     * them and init registers layouts under them.
     */
    companion object {
        const val TYPE_BALANCE = 0
        const val TYPE_INCOME = 1
    }

    /**
     * Both types map to the same layout, so the two kinds of card differ only in what each binder
     * sets.
     */
    init {
        addItemType(TYPE_BALANCE, R.layout.item_wallet_basic)
        addItemType(TYPE_INCOME, R.layout.item_wallet_basic)
    }

    /**
     * The cast throws if the item is not a WalletItemBean. A null holder skips all binding.
     */
    private fun bindBenefitItem(holder: BaseQuickViewHolder?, item: MultiItemEntity?) {
        val bean = item as WalletItemBean
        holder?.itemView?.let { card ->
            val title = card.findViewById<TextView>(R.id.tv_title)
            title.text = card.context.resources.getString(R.string.wallet_my_benefit)

            val tvNum = card.findViewById<TextView>(R.id.tv_num)
            tvNum.text = bean.beginTime.toString()

            val ivIcon = card.findViewById<ImageView>(R.id.iv_icon)
            ivIcon.setImageResource(R.mipmap.w_fire)

            val tvActionBtn = card.findViewById<TextView>(R.id.tv_action_btn)
            tvActionBtn.text = bean.location

            val ivBg = card.findViewById<ImageView>(R.id.iv_bg)
            ivBg.setImageResource(R.mipmap.bg_popularity)

            val tvAction = card.findViewById<TextView>(R.id.tv_action_btn)
            // This binder hides the action button and the balance binder shows it; rows are
            // recycled, so each binder has to set visibility itself or a reused row keeps the
            // other type's state.
            tvAction.visibility = View.GONE

            // The click handler is replaced on every bind so that a recycled row drops the other
            // type's action.
            card.setOnSingleClickListener {
                Log.e("TAG", "convertChange: 点击了提现")
            }
        }
    }

    private fun bindBalanceItem(holder: BaseQuickViewHolder?, item: MultiItemEntity?) {
        val bean = item as WalletItemBean
        holder?.itemView?.let { card ->
            val title = card.findViewById<TextView>(R.id.tv_title)
            title.text = card.context.resources.getString(R.string.wallet_wb_balance)

            val tvNum = card.findViewById<TextView>(R.id.tv_num)
            tvNum.text = bean.beginTime.toString()


            val tvActionBtn = card.findViewById<TextView>(R.id.tv_action_btn)
            tvActionBtn.text = bean.location

            val ivBg = card.findViewById<ImageView>(R.id.iv_bg)
            ivBg.setImageResource(R.mipmap.bg_weibi)

            val tvAction = card.findViewById<TextView>(R.id.tv_action_btn)
            tvAction.visibility = View.VISIBLE

            // The payment page is opened with the card's own context.
            card.setOnSingleClickListener {
                Routers.openPaymentPage(card.context)
            }
        }
    }

    /**
     * Null items are skipped, and a type matching neither constant binds nothing.
     */
    override fun convert(holder: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (item == null) {
            return
        }

        when (item.type) {
            TYPE_BALANCE -> {
                bindBalanceItem(holder, item)
            }
            TYPE_INCOME -> {
                bindBenefitItem(holder, item)
            }
        }
    }
}
