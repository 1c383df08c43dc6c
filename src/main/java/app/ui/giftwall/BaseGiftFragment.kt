package app.ui.giftwall

import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants.ArgKeys2
import app.gift.GiftViewModel
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.ErrorCode
import com.valtemex.melody.api.restapi.model.ReceivedGift
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * The gift wall of the user given as ArgKeys2.userIdKey: every gift, lit once the user received it.
 * Tapping a gift shows its detail; a gift sent from here that the coins do not cover leads to
 * showPaymentPage, which subclasses fill in.
 */
open class BaseGiftFragment : BaseListFragment2<ReceivedGift>() {

    var giftViewModel: GiftViewModel? = null

    var userId: Long = 0L

    override var spanCount = 4

    override fun getPageName(): String = "GiftWallFragment"

    // The wall comes in one answer.
    override fun hasLoadMore(): Boolean = false

    override fun createAdapter(): BaseQuickAdapter<ReceivedGift, BaseQuickViewHolder> {
        return GiftWallAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position ->
                showGiftDetail(data[position])
            }
        }
    }

    override fun loadInitialData() {
        userId = arguments?.getLong(ArgKeys2.userIdKey, 0L) ?: 0L
        giftViewModel = ViewModelProvider(this)[GiftViewModel::class.java]
        giftViewModel?.giftWallObserver?.observeState(this) {
            onSuccess {
                loadSuccess(it.gifts ?: listOf(), false)
            }
            onError {
                onLoadFail()
                showToast(it?.message ?: getString(R.string.net_error))
            }
        }
        giftViewModel?.giftSendObserver?.observeState(this) {
            // A gift sent changes the counts on the wall.
            onSuccess {
                refresh()
            }
            onError {
                if (it?.errorCode == ErrorCode.NOT_ENOUGH_COIN) {
                    showPaymentPage()
                } else {
                    showToast(it?.message ?: getString(R.string.net_error))
                }
            }
        }
    }

    override fun refresh() {
        super.refresh()
        giftViewModel?.getGiftWallData(userId)
    }

    /**
     * Shows what the tapped gift is.
     */
    open fun showGiftDetail(receivedGift: ReceivedGift) {
        showToast(getString(R.string.gift_detail_plain, receivedGift.name ?: ""))
    }

    /**
     * A gift sent from the wall needs more coins than the user has; subclasses lead to the
     * recharge.
     */
    open fun showPaymentPage() {
    }
}
