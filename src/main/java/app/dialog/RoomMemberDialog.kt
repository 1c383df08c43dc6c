/*
 * Lists the members of one room, page by page, in a dialog two thirds of the screen tall. Refresh
 * and load-more both ask CommentViewModel for roomId at the current pageIndex, and the roomMembers
 * observer registered in initData passes each page to handleSuccess and moves pageIndex on from
 * the returned page number. Tapping a row dismisses the dialog and hands that member, as UserInfo,
 * to onItemClick.
 */
package app.dialog

import androidx.lifecycle.ViewModelProvider
import app.list.BaseListFragment
import app.replay.RoomMemberAdapter
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.UserBean
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import viewmodel.detail.requests.CommentViewModel

class RoomMemberDialog(
    val roomId: Long,
    val onItemClick: (UserInfo) -> Unit = {}
) : BaseListFragment<UserBean>() {
    // Used when the fragment is recreated without arguments: roomId is 0, the click callback is
    // the empty default, and rebuiltWithoutData is set.
    constructor() : this(0L) { rebuiltWithoutData = true }

    override fun setupDialogWindow() {
        super.setupDialogWindow()

        dialog?.window?.setBackgroundDrawableResource(R.drawable.shape_bottom_dialog)
    }

    override fun createAdapter(): BaseQuickAdapter<UserBean, BaseQuickViewHolder> {
        return RoomMemberAdapter(requireContext()).apply {
            setOnItemClickListener { adapter, _, position ->
                dismiss()
                val user = (adapter as RoomMemberAdapter).data[position].toUserInfo()
                onItemClick(user)
            }
        }
    }

    override fun getDialogHeight(): Int {
        // Integer division comes first, so a 2340-pixel screen gives 780 * 2 = 1560.
        return DisplayUtil.getScreenHeight(context) / 3 * 2
    }

    override fun initData() {
        mViewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        mViewModel?.roomMembers()?.observeState(this) {
            onSuccess { result ->
                result.members?.toList()?.let {
                    // With pageNo 3 the next request asks for page 4, and a missing pageNo counts
                    // as page 1, giving 2; nothing changes when members is null.
                    this@RoomMemberDialog.handleSuccess(it, result.hasNext)
                    // next page to request
                    pageIndex = (result.pageNo ?: 1) + 1
                }
            }
            onError {
                // Falls back to the generic network error text when the error or its message is
                // null.
                this@RoomMemberDialog.showToast(it?.message?: getString(R.string.net_error))
            }
        }
    }

    override fun startLoadMore() {
        super.startLoadMore()
        mViewModel?.loadRoomMembers(roomId, pageIndex)
    }

    override fun startRefresh() {
        super.startRefresh()
        mViewModel?.loadRoomMembers(roomId, pageIndex)
    }

    override fun getLayoutId(): Int = R.layout.dialog_room_member

    // Stays null until initData runs, so the safe calls make loads before then do nothing.
    private var mViewModel: CommentViewModel? = null
}
