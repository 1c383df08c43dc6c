/*
 * Shows a paged list of the user's invited friends, one row per invitation. loadInitialData
 * creates the InviteViewModel and subscribes to its invited-users result. refresh and loadMore
 * then ask the ViewModel for the page at pageIndex. Each result that arrives is handed either to
 * loadSuccess or to onLoadFail. Because mViewModel is set only in loadInitialData, that method
 * must run before refresh or loadMore.
 */
package app.invite

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.list.BaseListFragment2
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.InvitedUsersBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class InvitedListFragment : BaseListFragment2<InvitedUsersBean.InvitationUser>(){


    /**
     * Reading this before loadInitialData has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: InviteViewModel

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
    }

    override fun getPageName(): String =
        "InvitedListFragment"

    override fun createAdapter(): BaseQuickAdapter<InvitedUsersBean.InvitationUser, BaseQuickViewHolder> =
        InvitedUserAdapter(requireActivity() as BaseActivity)


    override fun loadInitialData() {
        mViewModel = ViewModelProvider(this).get(InviteViewModel::class.java)
        // The observer is bound to the fragment's own lifecycle, so results are delivered only
        // while the fragment is active.
        mViewModel.invitedUsersResult().observe(this, object : Observer<WrapResult<*>> {
            override fun onChanged(result: WrapResult<*>) {
                // A failed call and a successful call with no payload both take the failure path.
                if (!result.isSuccess || result.getResult() == null) {
                    onLoadFail()
                    Log.e("dev", "initViewModel: initViewModel: invited load error!")
                    return
                }


                val infoBean: InvitedUsersBean = result.getResult() as InvitedUsersBean
                // hasNext is not passed, so the base default decides whether more pages exist.
                loadSuccess(originList = infoBean.invitedUsers)
            }
        })

    }

    override fun loadMore() {
        super.loadMore()
        // super runs first, so any change the base makes to pageIndex is in place before the
        // request reads it.
        mViewModel.loadInvitedUsers(page = pageIndex)
    }

    override fun refresh() {
        super.refresh()
        mViewModel.loadInvitedUsers(page = pageIndex)
    }


    override fun loadSuccess(
        originList: List<InvitedUsersBean.InvitationUser>,
        hasNext: Boolean?
    ) {
        super.loadSuccess(originList, hasNext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
