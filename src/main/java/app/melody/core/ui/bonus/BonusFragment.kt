/*
 * Shows the AI point balance, entries for recharge and history, and a list of tasks that earn
 * points. The task list comes from PayViewModel.bonusTaskData and the balance from
 * UserProfileViewModel2. Both observers are set once in onFragmentCreated, and onResume starts
 * both loads each time the page shows, so the data update after a task or a recharge. Unfinished
 * tasks of the profile or publish type get a button that opens their page through openTask; other
 * unfinished tasks show no button.
 */
package app.melody.core.ui.bonus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.BaseFragment2
import app.pay.coin.PayViewModel
import app.profile.viewmodel.UserProfileViewModel2
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.BonusTaskBean
import com.valtemex.melody.ui.user.edit.EditActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * AI 点数页：当前点数，充值和充值记录入口，以及赚点数的任务（完善资料、发动态等），
 * 未完成的任务可以直接去做。
 */
class BonusFragment : BaseFragment2() {

    private var mViewModel: PayViewModel? = null
    private var mProfileViewModel: UserProfileViewModel2? = null
    private var mTaskAdapter: TaskAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_bonus

    override fun getPageName(): String = "BonusFragment"

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // This finishes the whole host activity, not just this fragment.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnSingleClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.tv_recharge).setOnSingleClickListener {
            Routers.openPaymentPage(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_history).setOnSingleClickListener {
            // The history page is reached by its ARouter path instead of through Routers.
            ARouter.getInstance().build("/app/pay/history").navigation(requireContext())
        }

        mTaskAdapter = TaskAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_tasks).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mTaskAdapter
        }

        mViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        // A failed load, or a success with no list, only shows a toast and leaves the previous
        // tasks on screen.
        mViewModel?.bonusTaskData?.observe(this, Observer {
            val tasks = it.result?.list
            if (it.isSuccess && tasks != null) {
                mTaskAdapter?.setNewData(tasks)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
        // The balance is the coins that recharges credit, as the cashier shows them.
        mProfileViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)
        mProfileViewModel?.userProfileObserver?.observe(this, Observer {
            // A result with no user leaves the balance as onResume last set it.
            it.result?.let { user -> requireView().findViewById<TextView>(R.id.tv_balance).text = user.coin.toString() }
        })
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a task or a recharge shows the new balance and task states.
        requireView().findViewById<TextView>(R.id.tv_balance).text =
            AccountManager.currentUserInfo.coin.toString()
        // The server's answer later replaces the cached number through the observer set in
        // onFragmentCreated.
        mProfileViewModel?.requestUserProfile(null)
        mViewModel?.getBonusTasks()
    }

    /**
     * Opens the page where a task is done: the profile editor or the publisher. The other tasks
     * (done at once, or elsewhere) have no page.
     */
    private fun openTask(task: BonusTaskBean) {
        // Any other type does nothing, which matches the adapter: only these two types get a
        // button.
        when (task.type) {
            TASK_COMPLETE_PROFILE -> startActivity(Intent(requireContext(), EditActivity::class.java))
            TASK_PUBLISH -> Routers.toEditPublishActivity(requireContext(), null)
        }
    }

    private inner class TaskAdapter(context: Context) :
        BaseQuickAdapter<BonusTaskBean, BaseQuickViewHolder>(context, R.layout.item_bonus_task) {

        override fun convert(helper: BaseQuickViewHolder?, item: BonusTaskBean?) {
            if (helper == null || item == null) return
            helper.setText(R.id.tv_task_name, item.name)
            helper.setText(R.id.tv_task_desc, item.description)
            // For example, unitAiPoints 10 shows "+10".
            helper.setText(R.id.tv_task_points, "+" + item.unitAiPoints)
            val jump = helper.getView<TextView>(R.id.tv_task_jump)
            // Finished is checked first, so a finished profile task shows the disabled finished
            // label, not its jump text.
            if (item.finished) {
                jump.text = getString(R.string.task_finished)
                jump.isEnabled = false
                // Rows are recycled, so each branch sets visibility and the enabled state again
                // instead of relying on the last bind.
                jump.visibility = View.VISIBLE
            } else if (item.type == TASK_COMPLETE_PROFILE || item.type == TASK_PUBLISH) {
                jump.text = item.jumpText
                jump.isEnabled = true
                jump.visibility = View.VISIBLE
                // Each bind replaces the listener, so it opens the task of the row's current item.
                jump.setOnSingleClickListener { openTask(item) }
            } else {
                jump.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * These values are compared with BonusTaskBean.type; only these two have a page to open.
         */
        private const val TASK_COMPLETE_PROFILE = 2
        private const val TASK_PUBLISH = 3
    }
}
