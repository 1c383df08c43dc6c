/*
 * Lists the user's recharges page by page with a string cursor. refresh resets the cursor and
 * loads the first page, and loadMore sends the cursor kept from the last answer. The observer set
 * in loadInitialData stores the new cursor and passes the list to handleSuccess, flagging more
 * pages while the cursor is not empty. Failures show a toast and call onLoadFail.
 */
package app.melody.core.ui.bonus

import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.list.BaseListFragment2
import app.pay.coin.PayViewModel
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.PayHisBean
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import java.util.Locale

/**
 * 充值记录：每笔的时间、得到的 AI 点数和金额，按 pageInfo 游标分页。
 */
class PayHistoryFragment : BaseListFragment2<PayHisBean>() {

    private var mViewModel: PayViewModel? = null

    /** Cursor of the next page; "" asks for the first page. */
    private var mPageInfo = ""

    override fun getPageName(): String = "PayHistoryFragment"

    override fun getEmptyText(): CharSequence = getString(R.string.no_pay_history)

    override fun createAdapter(): BaseQuickAdapter<PayHisBean, BaseQuickViewHolder> =
        PayHistoryAdapter(requireContext())

    override fun loadInitialData() {
        mViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        // refresh and loadMore reach the server only through mViewModel, so they do nothing until
        // loadInitialData has set it.
        mViewModel?.payHistoryData?.observe(this, Observer {
            val result = it.result
            if (it.isSuccess && result != null) {
                mPageInfo = result.pageInfo ?: ""
                // An empty cursor means there is no later page.
                handleSuccess(result.list ?: emptyList(), mPageInfo.isNotEmpty())
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
                onLoadFail()
            }
        })
    }

    override fun refresh() {
        super.refresh()
        mPageInfo = ""
        mViewModel?.getPayHistory(mPageInfo)
    }

    override fun loadMore() {
        super.loadMore()
        mViewModel?.getPayHistory(mPageInfo)
    }

    private class PayHistoryAdapter(context: Context) :
        BaseQuickAdapter<PayHisBean, BaseQuickViewHolder>(context, R.layout.item_pay_history) {

        override fun convert(helper: BaseQuickViewHolder?, item: PayHisBean?) {
            if (helper == null || item == null) return
            helper.setText(R.id.tv_time, TimeUtils.formatRoomStart(item.payTime))
            // Points and price both come in hundredths.
            helper.setText(R.id.tv_points, "+" + formatCents(item.aiPoint))
            // price is turned into a Long first, so it is formatted by the same cent rules as the
            // points.
            helper.setText(R.id.tv_price, mContext.getString(R.string.price_yuan, formatCents(item.price.toLong())))
        }

        private fun formatCents(cents: Long): String {
            // For example, 1234 gives "12.34", 5 gives "0.05", and 1200 gives "12.00", which the
            // next line turns into "12".
            val text = String.format(Locale.US, "%d.%02d", cents / 100, cents % 100)
            return text.removeSuffix(".00")
        }
    }
}
