/*
 * Shows one group's notifications as a paged list in one of two modes chosen by the arguments. In
 * real-time mode, pages come from the network state; each page is shown and also written to the
 * local database. Otherwise, every server page is fetched in turn and stored, and the list then
 * reads pages from the local store. Both view-model states are observed in loadInitialData, which
 * creates mViewModel and must run before loadMore or refresh use it.
 */
package app.ui.notify

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.notification.NotificationResultBean
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.showErrorToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import app.api.ActivityConstants
import app.home.viewmodel.NotificationViewModel
import app.list.BaseListFragment2
import app.notification.hosting.NotificationAdapter
import app.notification.hosting.NotificationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationDetailListFragment : BaseListFragment2<MultiItemEntity>() {
    lateinit var mViewModel: NotificationViewModel
    var mGroupId = 0L
    /**
     * Set to true when a full server pull starts, and set back to false when local data arrives or
     * the pull fails.
     */
    var isPullingNetData = false
    var mRealTime = false
    /**
     * Gathers items across the recursive pullGroupList calls and is handed whole to insertAllData
     * once the last page arrives.
     */
    val netList = ArrayList<NotificationResultBean>()
    override fun initView() {
        super.initView()
        requireView().findViewById<ConstraintLayout>(R.id.cl_root)
            .setBackgroundColor(this.resources.getColor(R.color.home_bg_dark_141621))
        StatusBarCompat.setLightStatusBar(requireActivity(), false)
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseQuickViewHolder> {
        return NotificationAdapter(requireContext())
    }

    override fun loadInitialData() {
        // The setup, including creating mViewModel, runs only when arguments exist. Missing keys
        // fall back to group 0 and local mode.
        arguments?.let {
            mGroupId = it.getLong(ActivityConstants.KEY_GROUP_ID, 0L)
            mRealTime = arguments?.getBoolean(ActivityConstants.KEY_REAL_TIME, false) ?: false
            mViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
            mViewModel.localNotificationsState().observeState(this) {
                isPullingNetData = false
                onSuccess {
                    loadSuccess(it.map { NotificationItem(it) }.toMutableList())
                    // An empty local page means nothing is left, so load-more is closed.
                    if (it.isEmpty()) {
                        adapter.loadMoreEnd()
                    }
                }

                onError {
                    adapter.loadMoreEnd()
                    showErrorToast(it)
                }
            }

            mViewModel.netNotificationsState().observeState(this) {
                onSuccess {
                    // Each server item is converted with mGroupId, shown, and the same conversion
                    // is inserted on a background coroutine so the local store holds what was
                    // displayed.
                    loadSuccess(it.list.map { NotificationItem(it.toNotificationBean(mGroupId)) }.toMutableList())
                    GlobalScope.launch {
                        MainApplication.getInstance().database.notificationDao().insertList(
                            it.list.map { notificationsBean -> notificationsBean.toNotificationBean(mGroupId) }
                        )
                    }
                    // hasNext is nullable, so only an explicit false ends load-more; null leaves
                    // it open.
                    if (it.hasNext == false) {
                        adapter.loadMoreEnd()
                    }
                }
                onError {
                    adapter.loadMoreEnd()
                    showErrorToast(it)
                }
            }
            // shouldRefreshOnCreate returns false, so this branch starts the first load itself.
            if (!mRealTime) {
                GlobalScope.launch {
                    isPullingNetData = true
                    pullGroupList(mGroupId, 1)
                }
            } else {
                refresh()
            }
        }
    }

    override fun loadMore() {
        super.loadMore()
        if (mRealTime) {
            // Uses pageIndex as left by super.loadMore().
            mViewModel.loadNetNotifications(mGroupId, pageIndex)
        } else {
            mViewModel.loadLocalNotifications(mGroupId, pageIndex)
        }
    }

    override fun refresh() {
        super.refresh()
        if (mRealTime) {
            mViewModel.loadNetNotifications(mGroupId, 1)
        } else {
            // In local mode a refresh pulls every page from the server again instead of rereading
            // one local page.
            GlobalScope.launch {
                isPullingNetData = true
                pullGroupList(mGroupId, 1)
            }
        }
    }

    // Collects every page from the server, saves them and then reloads the first local page
    suspend fun pullGroupList(id: Long, pageNo: Int) {
        // Each recursion level catches its own failures. A failing page shows a toast and stops
        // the pull, so the gathered pages are never inserted.
        runCatching {
            val data = mViewModel.getGroupListASync(id, pageNo)
            // A missing list ends the pull quietly: nothing is saved and no first page is
            // requested.
            if (data.result?.list == null) {
                return@runCatching
            }
            netList.addAll(data.result!!.list)
            if (data.result?.hasNext == true) {
                // Example: page 2 with hasNext true leads to a call for page 3; if pageNo is
                // absent, page 2 is requested.
                pullGroupList(id, (data.result?.pageNo ?: 1) + 1)
            } else {
                mViewModel.insertAllData(netList, id) {
                    // The insert callback hops to the main thread before touching the view.
                    GlobalScope.launch(Dispatchers.Main) {
                        requestFirstPage()
                    }
                }
            }
        }.onFailure { error ->
            GlobalScope.launch(Dispatchers.Main) {
                isPullingNetData = false
                // Stops the pull indicator and re-enables the header so the user can retry.
                view?.findViewById<SpringView>(R.id.srl)?.apply {
                    onFinishFreshAndLoad()
                    setEnableHeader(true)
                }
                showErrorToast(error)
            }
        }
    }


    override fun getEmptyText(): CharSequence {
        return resources.getString(R.string.no_notify)
    }

    override fun shouldRefreshOnCreate(): Boolean {
        return false
    }

    override fun hasRefresh(): Boolean {
        return true
    }

    override fun hasLoadMore(): Boolean {
        return true
    }

    override fun getPageName(): String {
        return "NotificationDetailListFragment"
    }

    /**
     * Stops the indicator on the view's queue, then asks for local page 1, whose result comes
     * through the local-state observer.
     */
    private fun requestFirstPage() {
        view?.findViewById<SpringView>(R.id.srl)?.post {
            view?.findViewById<SpringView>(R.id.srl)?.onFinishFreshAndLoad()
        }
        mViewModel.loadLocalNotifications(mGroupId, 1)

    }
}
