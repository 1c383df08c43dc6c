/*
 * A paged grid of one decoration type, three per row. The type argument decides which list
 * WearingViewModel loads. refresh and loadMore both request the page at pageIndex, and the result
 * reaches handleSuccess or onLoadFail through pageLiveData. Tapping an item sends a wear or
 * take-off request, and its success calls refresh.
 */
package com.valtemex.melody.ui.wearing_center

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One tab of the wearing centre: the decorations of one kind (argument KEY_TYPE) three a row,
 * each with when it expires and whether it is worn; tapping one puts it on or takes it off.
 */
class WearingListFragment : BaseListFragment2<WearingViewModel.Item>() {

    companion object {
        const val KEY_TYPE = "wearing_type"
    }

    /**
     * Scoped to this fragment, so each tab has its own view model and its own LiveData.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(WearingViewModel::class.java) }
    /**
     * Falls back to the avatar-frame type when there are no arguments or no KEY_TYPE entry.
     */
    private val type by lazy { arguments?.getInt(KEY_TYPE, WearingViewModel.TYPE_AVATAR_FRAME) ?: WearingViewModel.TYPE_AVATAR_FRAME }

    override var spanCount = 3

    private class WearingAdapter(context: Context) :
        BaseQuickAdapter<WearingViewModel.Item, BaseQuickViewHolder>(context, R.layout.item_wearing) {

        /**
         * expireTime is passed to Date, so it is read as milliseconds since the epoch and printed
         * as a day in the device's default locale.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        override fun convert(helper: BaseQuickViewHolder?, item: WearingViewModel.Item?) {
            if (helper == null || item == null) return
            helper.getView<ImageView>(R.id.iv_icon).loadImage(item.icon)
            helper.setText(R.id.tv_name, item.name ?: "")
            // An expire time of 0 is a decoration kept for good.
            helper.setText(
                R.id.tv_expire,
                if (item.expireTime <= 0) mContext.getString(R.string.wearing_forever)
                else mContext.getString(R.string.wearing_until, dateFormat.format(Date(item.expireTime)))
            )
            // The button names the opposite action: take off for a worn item, wear otherwise.
            helper.setText(R.id.tv_wear, if (item.wearing) R.string.wearing_take_off else R.string.wearing_wear)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<WearingViewModel.Item, BaseQuickViewHolder> =
        WearingAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position ->
                val item = data.getOrNull(position) ?: return@setOnItemClickListener
                // A position outside the current data is dropped. Otherwise the item's own wearing
                // flag decides in the view model whether it is put on or taken off.
                viewModel.wear(type, item)
            }
        }

    override fun loadInitialData() {
        // Observers use the fragment itself as lifecycle owner. A failed page ends the loading
        // state and shows the server's message, or the generic network error when there is none.
        viewModel.pageLiveData.observe(this) { result ->
            val page = result.result
            if (result.isSuccess && page != null) {
                handleSuccess(page.items, page.hasNext)
            } else {
                onLoadFail()
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.wearLiveData.observe(this) { result ->
            if (result.isSuccess) {
                // Wearing one takes off the one worn before, so the whole tab is loaded again.
                refresh()
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    override fun refresh() {
        super.refresh()
        // Runs after super.refresh, so the request uses pageIndex as the base class leaves it.
        viewModel.loadPage(type, pageIndex)
    }

    override fun loadMore() {
        super.loadMore()
        viewModel.loadPage(type, pageIndex)
    }

    override fun getPageName(): String = "WearingListFragment"
}
