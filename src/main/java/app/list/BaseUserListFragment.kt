/*
 * Base fragment that shows a vertical list of users. onFragmentCreated builds the adapter, fills
 * it once from getUserList and attaches it to rv_user_list; addUsers appends to that same adapter
 * afterwards.
 */
package app.list

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.replay.adapter.UserListAdapter
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import kotlinx.android.synthetic.main.fragment_common_user_list.*

abstract class BaseUserListFragment : BaseFragment2() {
    private var mAdapter: UserListAdapter? = null

    abstract fun getUserList(): List<UserInfo>

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_user_list
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        rv_user_list.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        mAdapter = UserListAdapter(requireContext())

        mAdapter?.addData(getUserList())

        rv_user_list.adapter = mAdapter
    }

    fun addUsers(list: Collection<UserInfo>) {
        // Before onFragmentCreated has run, mAdapter is null, so the users passed here are not
        // added.
        mAdapter?.addData(list)
    }
}
