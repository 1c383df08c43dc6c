/*
 * Shows a paged list of rooms, either rooms a user hosts or the user's appointments, depending on
 * the type argument. loadInitialData reads the arguments and subscribes to two LiveData results on
 * UserProfileViewModel2. refresh and loadMore then use the type to decide which of the two
 * requests to send, and the matching observer passes rooms to loadSuccess or calls onLoadFail.
 * Tapping an item opens a page chosen by the room's status.
 */
package app.user.profile

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants.AppConfig
import app.api.ActivityConstants.ArgKeys2
import app.list.BaseListFragment2
import app.profile.viewmodel.UserProfileViewModel2
import app.ui.adapter.home.room.ORIENTATION_VERTICAL
import app.ui.adapter.home.room.RoomAdapter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 类描述  直播间(主播开播，用户预约，都是房间列表)
 * */
class UserRoomListFragment2 : BaseListFragment2<RoomsBean>() {


    /**
     * When the argument is missing, this stays TYPE_MY_APPOINT. It picks which request refresh and
     * loadMore send.
     */
    private var type: Int = UserRoomListFragment.TYPE_MY_APPOINT
    /**
     * This defaults to 0L and is only sent with host-room requests.
     */
    private var userId: Long = 0L
    private var userViewModel: UserProfileViewModel2? = null

    /**
     * Must run before refresh or loadMore. Until it does, userViewModel is null and the safe calls
     * skip every request without any error.
     */
    override fun loadInitialData() {
        type = arguments?.getInt(ArgKeys2.typeKey, UserRoomListFragment.TYPE_MY_APPOINT) ?: UserRoomListFragment.TYPE_MY_APPOINT
        userId = arguments?.getLong(ArgKeys2.userIdKey, 0L) ?: 0L
        userViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)
        userViewModel?.userAppointmentListObserver?.observe(this, Observer {
            // Success needs the flag and a non-null result. Anything else marks the load failed
            // and shows the exception message, or net_error if there is none.
            if (it.isSuccess && it.result != null) {
                loadSuccess(it.result!!.rooms)
            } else {
                onLoadFail()
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
        userViewModel?.hostRoomObserver?.observe(this, Observer {
            if (it.isSuccess && it.result != null) {
                loadSuccess(it.result!!.rooms)
            } else {
                onLoadFail()
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
    }

    override fun loadMore() {
        // The request reads pageIndex after super.loadMore() returns, so any page change made by
        // the base class applies here.
        super.loadMore()
        when (type) {
            // Both room types ask for rooms hosted by userId. Every other type asks for
            // appointments, which take no user id.
            UserRoomListFragment.TYPE_ROOM, UserRoomListFragment.TYPE_MY_ROOM -> {
                userViewModel?.requestHostRooms(pageIndex, userId)
            }
            else -> {
                userViewModel?.requestUserAppoint(pageIndex)
            }
        }
    }

    /**
     * Uses the same type routing as loadMore, after the base refresh has run.
     */
    override fun refresh() {
        super.refresh()
        when (type) {
            UserRoomListFragment.TYPE_ROOM, UserRoomListFragment.TYPE_MY_ROOM -> {
                userViewModel?.requestHostRooms(pageIndex, userId)
            }
            else -> {
                userViewModel?.requestUserAppoint(pageIndex)
            }
        }
    }

    override fun getEmptyText(): String {
        return getString(R.string.no_content)
    }

    override fun getNetErrorText(): String {
        return getString(R.string.net_error)
    }

    override fun getPageName() = "UserRoomVerticalListFragment"

    override fun createAdapter(): BaseQuickAdapter<RoomsBean, BaseQuickViewHolder> {
        return RoomAdapter(requireContext(), R.layout.item_vertical_user_room, ORIENTATION_VERTICAL)
    }

    override fun initView() {
        super.initView()
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as RoomsBean
            // Status 30 opens the room detail page. 10, 20 and 25 open the appointment page. 40
            // shows the room-ended message. Any other status does nothing.
            when (item.status) {
                30 -> {
                    Routers.toDetailActivity(
                        requireActivity(),
                        item.id,
                        0L,
                        item.mode,
                        true,
                        mainColor = item.getMainColor(),
                        trackingSource = AppConfig.sourcePageName
                    )
                }
                10, 20, 25 -> {
                    // The fragment's context must be a BaseActivity, or this cast throws.
                    Routers.toAppointmentActivity(
                        context as BaseActivity,
                        item.id,
                        1,
                        mainColor = item.getMainColor(),
                        trackingSource = AppConfig.sourcePageName
                    )
                }
                40 -> {
                    showSnackBar(getString(R.string.room_end))
                }
            }
        }
        // Runs after super.initView() and needs the inflated view to contain cl_root.
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).setBackgroundColor(Color.WHITE)
    }

}
