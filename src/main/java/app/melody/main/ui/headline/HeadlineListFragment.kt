/*
 * Lists headline rooms page by page through HomeViewModel.loadHeadlines, with the paging kept by
 * BaseListFragment2. refresh and loadMore pass its pageIndex, and the observer set in
 * loadInitialData passes each answer to handleSuccess with the server's hasNext and page number. A
 * tap on a room opens its detail page, tagged as coming from the home page.
 */
package app.melody.main.ui.headline

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.home.viewmodel.HomeViewModel
import app.list.BaseListFragment2
import app.ui.adapter.home.room.ORIENTATION_VERTICAL
import app.ui.adapter.home.room.RoomAdapter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeLivingBean
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 头条列表：上了首页头条的房间，按页加载，点击进入房间。
 */
class HeadlineListFragment : BaseListFragment2<RoomsBean>() {

    private var mHomeViewModel: HomeViewModel? = null

    override fun getPageName(): String = "HeadlineListFragment"

    override fun loadInitialData() {
        mHomeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        // A success with a null result counts as a failure: it shows a toast and calls onLoadFail.
        mHomeViewModel?.headlineObserver?.observe(this, Observer<WrapResult<HomeLivingBean>> {
            if (it.isSuccess && it.result != null) {
                // The server's page number, when given, decides the next page.
                handleSuccess(it.result!!.rooms ?: listOf(), it.result!!.hasNext, it.result!!.pageNo ?: 0)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
                onLoadFail()
            }
        })
    }

    override fun createAdapter(): BaseQuickAdapter<RoomsBean, BaseQuickViewHolder> {
        return RoomAdapter(requireContext(), R.layout.item_vertical_user_room, ORIENTATION_VERTICAL).apply {
            setOnItemClickListener { _, _, position ->
                val room = data.getOrNull(position) ?: return@setOnItemClickListener
                Routers.toDetailActivity(
                    activity,
                    room.id,
                    room.owner?.userId ?: 0L,
                    room.mode,
                    roomsBean = room,
                    mainColor = room.getMainColor(),
                    trackingSource = TrackingSource.HOME_PAGE
                )
            }
        }
    }

    override fun refresh() {
        super.refresh()
        mHomeViewModel?.loadHeadlines(pageIndex)
    }

    override fun loadMore() {
        super.loadMore()
        mHomeViewModel?.loadHeadlines(pageIndex)
    }
}
