/*
 * Lists the notification groups in a single page. loadInitialData binds the view model's answers
 * once. Each time the page becomes visible, refresh asks for all groups again, and the answer
 * either replaces the list or shows an error toast. GroupAdapter draws each group and sends a tap
 * to that group's detail list with its id, realtime flag and name.
 */
package app.ui.notify

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.home.viewmodel.NotificationViewModel
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.notification.NotificationGroup
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showErrorToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 通知中心：通知分组列表，每组显示最新一条和未读数，点击进入该组的通知列表。
 * Shown in the `/app/common` container (Routers.toNotificationGroups); the groups are asked for
 * again each time the page shows, so counts read on the detail list drop on return.
 */
class NotificationGroupsFragment : BaseListFragment2<NotificationGroup.GroupsBean>() {

    /**
     * Set in loadInitialData; refresh depends on that having run first.
     */
    private lateinit var mViewModel: NotificationViewModel

    override fun getPageName(): String = "NotificationGroupsFragment"

    /**
     * All groups arrive in one answer.
     */
    override fun hasLoadMore(): Boolean = false

    /**
     * No request is made at creation; the first one comes from onVisibleChanged.
     */
    override fun shouldRefreshOnCreate(): Boolean = false

    override fun createAdapter(): BaseQuickAdapter<NotificationGroup.GroupsBean, BaseQuickViewHolder> =
        GroupAdapter(requireContext())

    override fun loadInitialData() {
        mViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        mViewModel.groupsLiveData.observe(this) {
            // An answer whose result is not a NotificationGroup, or that has no groups, is handled
            // as a failure.
            val groups = (it.result as? NotificationGroup)?.groups
            if (it.isSuccess && groups != null) {
                loadSuccess(groups, false)
            } else {
                onLoadFail()
                showErrorToast(it.exception)
            }
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<ConstraintLayout>(R.id.cl_root)
            .setBackgroundColor(resources.getColor(R.color.home_bg_dark_141621))
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        super.onVisibleChanged(isVisible)
        if (isVisible) {
            refresh()
        }
    }

    override fun refresh() {
        super.refresh()
        mViewModel.getGroups()
    }

    class GroupAdapter(context: Context) :
        BaseQuickAdapter<NotificationGroup.GroupsBean, BaseQuickViewHolder>(context, R.layout.item_notification_group) {

        override fun convert(helper: BaseQuickViewHolder?, item: NotificationGroup.GroupsBean?) {
            if (helper == null || item == null) return
            helper.itemView.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
            helper.setText(R.id.tv_name, item.name ?: "")
            helper.setText(R.id.tv_desc, item.hint ?: "")
            // The count is always written, but the badge is hidden at 0: unreadNum 0 hides it and
            // 3 shows "3".
            helper.setText(R.id.tv_unread, item.unreadNum.toString())
            helper.itemView.findViewById<View>(R.id.tv_unread).visibility =
                if (item.unreadNum > 0) View.VISIBLE else View.GONE
            // The listener is set on every bind, so a recycled row opens the group it now shows.
            helper.itemView.setOnSingleClickListener {
                Routers.toNotificationDetailListFragment(mContext, item.groupId, item.realtime, item.name)
            }
        }
    }
}
