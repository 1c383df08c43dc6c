/*
 * Shows a member's standing in the host's club (host read from the keyUserId argument) and the
 * tasks that raise intimacy, loading both at once through FansClubViewModel. The club data fills
 * the medal and summary, and the tasks fill the list. Tapping a task's action opens its scheme and
 * closes the dialog. The bottom button opens the level privileges page for the same host through
 * ARouter. Each failed load toasts the server's message or a network error.
 */
package app.core.main.ui.room.fansclub

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import app.list.BottomDialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.fansclub.FansClubInterests
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.fansclub.FansClubMedal

/**
 * 粉丝团等级
 *
 * A member's standing in a host's fans club: the medal, the intimacy still needed for the next
 * level, and the tasks that raise the intimacy, each with its progress and a way to do it (its
 * scheme). "Level privileges" opens what each level gives. Argument: the host (keyUserId).
 */
class FanClubLevelFragment : BottomDialogFragment() {

    private val viewModel by lazy { ViewModelProvider(this).get(FansClubViewModel::class.java) }
    private val tasksAdapter by lazy { FansClubItemAdapter(requireContext()) }
    /**
     * Kept in a field because the privileges click reads it after initData has returned.
     */
    private var ownerId = 0L

    override fun getLayoutId(): Int = R.layout.dialog_fans_club

    override fun initData(savedInstanceState: Bundle?) {
        ownerId = arguments?.getLong(ActivityConstants.keyUserId) ?: 0L
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = tasksAdapter
        }
        tasksAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            val task = tasksAdapter.data.getOrNull(position) ?: return@OnItemChildClickListener
            val activity = activity as? Activity ?: return@OnItemChildClickListener
            // Only rows that carry a scheme navigate. Finished tasks are given no scheme below, so
            // tapping their action does nothing.
            if (!task.scheme.isNullOrEmpty()) {
                Routers.openScheme(activity, task.scheme, "fans_club_task")
                dismissAllowingStateLoss()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_action).apply {
            text = getString(R.string.fans_club_privileges)
            setOnSingleClickListener {
                ARouter.getInstance().build("/app/club_privilege")
                    .withLong(ActivityConstants.keyUserId, ownerId)
                    .navigation(requireContext())
            }
        }
        viewModel.interestsLiveData.observe(viewLifecycleOwner) { result ->
            val club = result.result
            if (result.isSuccess && club != null) {
                showClub(club)
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.tasksLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                tasksAdapter.setNewData(result.result?.list.orEmpty().map {
                    // The action shows the progress string (finished and total units) when the
                    // task is done or has no jump text, and the jump text otherwise. For example,
                    // 5 of 5 finished gives the progress and no scheme; 2 of 5 with a jump text
                    // gives that text and the task's scheme.
                    FansClubItemAdapter.Row(
                        it.icon, it.name, it.description,
                        if (it.finishedUnits >= it.totalUnits || it.jumpText.isNullOrEmpty())
                            getString(R.string.fans_club_task_progress, it.finishedUnits, it.totalUnits)
                        else it.jumpText,
                        if (it.finishedUnits >= it.totalUnits) null else it.scheme
                    )
                })
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        // The two loads are independent, so either part of the page may fill before the other.
        viewModel.loadInterests(ownerId)
        viewModel.loadTasks(ownerId)
    }

    private fun showClub(club: FansClubInterests) {
        val root = requireView()
        root.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(club.clubOwner?.avatar)
        root.findViewById<TextView>(R.id.tv_club_name).text = club.clubName
        val member = club.memberInfo
        root.findViewById<FansClubMedal>(R.id.fcm_medal).apply {
            // The medal is made visible once club data is there.
            visibility = View.VISIBLE
            setData(club.style, club.clubName ?: "", member?.intimacyLevel ?: 0, member?.active ?: false)
        }
        root.findViewById<TextView>(R.id.tv_summary).text =
            if (member?.active == false) getString(R.string.fans_club_inactive)
            else getString(R.string.fans_club_next_level_gap, member?.nextLevelGap ?: 0)
    }
}
