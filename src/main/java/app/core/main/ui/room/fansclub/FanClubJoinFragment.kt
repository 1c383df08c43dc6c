/*
 * Loads the host's club from the keyUserId argument and fills the header, summary, price and
 * rights list from it. Tapping the action button joins the club from the keyRoomId room. The load
 * and the join both report through FansClubViewModel LiveData, observed with the view's lifecycle,
 * and a failure toasts the server's message or a network error. The button stays disabled while a
 * join is in flight and is enabled again on either result; a successful join closes the dialog.
 */
package app.core.main.ui.room.fansclub

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.fansclub.FansClubInterests
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast

/**
 * 加入粉丝团
 *
 * A room's listener who is no member of the host's fans club sees what the club gives (its
 * rights) and what joining costs, and joins. Arguments: the host (keyUserId) and the room
 * (keyRoomId).
 */
class FanClubJoinFragment : BottomDialogFragment() {

    private val viewModel by lazy { ViewModelProvider(this).get(FansClubViewModel::class.java) }
    private val rightsAdapter by lazy { FansClubItemAdapter(requireContext()) }

    override fun getLayoutId(): Int = R.layout.dialog_fans_club

    override fun initData(savedInstanceState: Bundle?) {
        // A missing argument gives 0, and that 0 is sent to the server as it is.
        val ownerId = arguments?.getLong(ActivityConstants.keyUserId) ?: 0L
        val roomId = arguments?.getLong(ActivityConstants.keyRoomId) ?: 0L
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = rightsAdapter
        }
        // tv_action starts with the plain join text; showClub replaces it with the price once the
        // club has loaded.
        val join = requireView().findViewById<TextView>(R.id.tv_action)
        join.text = getString(R.string.join_fans_club)
        join.setOnSingleClickListener {
            // Stays disabled until joinLiveData answers, so repeated taps cannot send a second
            // join.
            join.isEnabled = false
            viewModel.join(ownerId, roomId)
        }
        viewModel.interestsLiveData.observe(viewLifecycleOwner) { result ->
            val club = result.result
            if (result.isSuccess && club != null) {
                showClub(club)
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.joinLiveData.observe(viewLifecycleOwner) { result ->
            join.isEnabled = true
            if (result.isSuccess) {
                // The club name comes from the last loaded interests; if they never loaded, the
                // toast uses an empty name.
                val name = viewModel.interestsLiveData.value?.result?.clubName ?: ""
                showToast(getString(R.string.fans_club_joined, name))
                dismissAllowingStateLoss()
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.loadInterests(ownerId)
    }

    private fun showClub(club: FansClubInterests) {
        val root = requireView()
        root.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(club.clubOwner?.avatar)
        root.findViewById<TextView>(R.id.tv_club_name).text = club.clubName
        root.findViewById<TextView>(R.id.tv_summary).text =
            getString(R.string.fans_club_join_summary, club.memberSize, club.joinCoin)
        root.findViewById<TextView>(R.id.tv_action).text = getString(R.string.fans_club_join_cost, club.joinCoin)
        // A club with no rights list gives an empty list. Rights rows carry no action, so their
        // action view is hidden.
        rightsAdapter.setNewData(club.rights.orEmpty().map {
            FansClubItemAdapter.Row(it.icon, it.name, it.description)
        })
    }
}
