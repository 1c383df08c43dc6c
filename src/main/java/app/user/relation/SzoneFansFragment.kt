/*
 * Shows a paged list of subscribers for the user whose id arrives in the fragment arguments. The
 * view model's result stream is observed once in loadInitialData. Each result either feeds its
 * list to loadSuccess and moves pageIndex past the returned page, or marks the load failed and
 * shows a toast. Both refresh and loadMore issue the same request with the current pageIndex, and
 * they do nothing until loadInitialData has created the view model.
 */
package app.user.relation

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.list.BaseListFragment2
import app.dorsaren.viewmodel.SilentZoneViewModel
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.SzoneSubscriers
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.user.FollowButton

class SzoneFansFragment : BaseListFragment2<SzoneSubscriers.ListBean>() {

    override fun getPageName(): String = "SzoneFansFragment"

    private var mViewModel: SilentZoneViewModel? = null

    override fun shouldRefreshOnCreate() = true

    override fun loadInitialData() {
        mViewModel = ViewModelProvider(this)[SilentZoneViewModel::class.java]
        //observer
        mViewModel?.getSzoneSubscriersObserver?.observe(this, Observer<WrapResult<SzoneSubscriers>> {
            // A success flag alone is not enough, because the list is read from result, so a null
            // result is handled as a failure.
            if (it.isSuccess && it.result != null) {
                val list: MutableList<SzoneSubscriers.ListBean> = it.result!!.list
                loadSuccess(list)

                val pageNo = it.result!!.pageNo

                if (pageNo != null) {
                    // Points the next request at the page after the one just received; for
                    // example, pageNo 1 makes pageIndex 2. If the server sends no pageNo,
                    // pageIndex is left unchanged.
                    pageIndex = pageNo + 1
                }
            } else {
                onLoadFail()
                // Falls back to the generic network error text when the failure carries no
                // exception message.
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
    }

    override fun loadMore() {
        super.loadMore()
        mViewModel?.let {
            // Returns without a request when there are no arguments at all; a missing key sends id
            // 0.
            val userId = arguments?.getLong(ActivityConstants.ArgKeys2.userIdKey, 0L) ?: return
            it.getSzoneSubscribers(userId, pageIndex)
        }
    }
    override fun refresh() {
        super.refresh()
        mViewModel?.let {
            val userId = arguments?.getLong(ActivityConstants.ArgKeys2.userIdKey, 0L) ?: return
            // Uses whatever pageIndex holds after super.refresh() has run.
            it.getSzoneSubscribers(userId, pageIndex)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<SzoneSubscriers.ListBean, BaseQuickViewHolder> {
        return FansAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position ->
                Routers.toMatureUserActivity(requireContext(), adapter.data[position].userId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getEmptyText(): CharSequence {
        return getString(R.string.subscribe_empty)
    }

    inner class FansAdapter(context: Context) : BaseQuickAdapter<SzoneSubscriers.ListBean, BaseQuickViewHolder>(context, R.layout.item_fans) {
        override fun convert(helper: BaseQuickViewHolder?, item: SzoneSubscriers.ListBean?) {
            if (helper != null && item != null) {
                helper.setText(R.id.item_fans_nickname, item.nickname)
                helper.setText(R.id.item_fans_with_id,
                    getString(R.string.with_id, item.withId)
                )
                val imageView = helper.getView<ImageView>(R.id.item_fans_avatar)
                // A null avatar is passed as an empty string rather than skipped.
                imageView?.loadAvatar(item.avatar ?: "")
                val followButton = helper.getView<FollowButton>(R.id.item_fans_button)
                // The follow button is hidden for every row in this list.
                followButton.visibility = View.GONE
                helper.itemView.setOnSingleClickListener {
                    val context = mContext
                    Routers.toMatureUserActivity(context as BaseActivity, item.userId)
                }
            }
        }
    }
}
