/*
 * Shows a user's rooms as a horizontal list of at most nine entries inside a profile screen. The
 * list type read from the arguments decides three things: which view-model request runs, what the
 * empty text offers, and which tracking event a click sends. loadInitialData creates the view
 * model and subscribes both result streams to loadSuccess or onLoadFail, so it must run before
 * refresh or loadMore. Before that, their requests are skipped by safe calls. onLoadedListener
 * tells the host whether the shown list was cut short.
 */
package app.user.profile

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingType
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.api.ActivityConstants
import app.api.ActivityConstants.ArgKeys2
import app.dialog.VerifyCodeDialog
import app.list.BaseListFragment2
import app.profile.viewmodel.UserProfileViewModel2
import app.hint.RoomHintDialog
import app.ui.adapter.home.room.RoomAdapter

/**
 * description: 用户的房间列表
 */
class UserRoomListFragment : BaseListFragment2<RoomsBean>() {

    /**
     * These three values are what the KEY_LIST_TYPE argument carries; any other value sends no
     * tracking event, gets the generic empty text and requests appointments.
     */
    companion object {
        /**
         * 他人主页房间列表
         */
        const val TYPE_ROOM = 0

        /**
         * 自己主持的人房间
         */
        const val TYPE_MY_ROOM = 1

        /**
         * 自己预约的房间
         */
        const val TYPE_MY_APPOINT = 2
    }

    /**
     * 0 means not yet known; refresh and loadMore then try to read it from a parent UserFragment.
     */
    private var mUserId = 0L

    /**
     * Overwritten in loadInitialData, where a missing argument also falls back to 2.
     */
    private var mType = TYPE_MY_APPOINT

    /**
     * Null until loadInitialData runs, so earlier requests are silently skipped.
     */
    private var mUserViewModel: UserProfileViewModel2? = null

    /**
     * Upper bound on rows handed to the base list, e.g. 12 returned rooms show only the first 9.
     */
    val MAX_LIST_SIZE = 9

    /**
     * Gets true when loadSuccess dropped rooms beyond MAX_LIST_SIZE and false otherwise; by
     * default it does nothing.
     */
    var onLoadedListener: (Boolean) -> Unit = {}

    /**
     * The event name follows mType, and the own-host event carries no host parameter; any
     * throwable from tracking is caught and dropped so the click handler carries on.
     */
    private fun trackEvent(topic: String, host: String?, column: String) {
        try {
            when (mType) {
                TYPE_ROOM -> {
                    TrackingHelper.event(TrackingEvent.CLICK_BTN_HIS_WZONE)
                        .with(TrackingType.UM)
                        .addParams(TrackingKey.TOPIC, topic)
                        .addParams(TrackingKey.HOST, host ?: "")
                        .addParams(TrackingKey.COLUMN, column)
                        .track()
                }
                TYPE_MY_ROOM -> {
                    TrackingHelper.event(TrackingEvent.CLICK_BTN_MY_WZONE)
                        .with(TrackingType.UM)
                        .addParams(TrackingKey.TOPIC, topic)
                        .addParams(TrackingKey.COLUMN, column)
                        .track()
                }

                TYPE_MY_APPOINT -> {
                    TrackingHelper.event(TrackingEvent.CLICK_BTN_MY_PRE_WZONE)
                        .with(TrackingType.UM)
                        .addParams(TrackingKey.TOPIC, topic)
                        .addParams(TrackingKey.HOST, host ?: "")
                        .addParams(TrackingKey.COLUMN, column)
                        .track()
                }
            }
        } catch (t: Throwable) {
        }
    }

    override fun getPageName(): String {
        return "UserRoomListFragment"
    }

    override fun getEmptyIcon(): Int = 0

    override fun getErrorIcon(): Int = 0

    override fun hasLoadMore(): Boolean = false

    override fun hasRefresh(): Boolean = false


    /**
     * Only the own-host type gets a call to action: the last three characters of the string are
     * coloured and made clickable, e.g. for a 10-character string the spans cover 7 to 10. The
     * string must therefore have at least three characters.
     */
    override fun getEmptyText(): CharSequence {
        // 只有自己的房间列表可以去发布
        return when (mType) {
            TYPE_MY_ROOM -> {
                SpannableStringBuilder(getString(R.string.no_content_go_to_broadcast)).apply {
                    setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.pink_f6a7d7)),
                        length - 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Users who can speak go straight to the hint dialog; others first see
                            // VerifyCodeDialog, whose callback then opens it.
                            if (AccountManager.currentUserInfo.canSpeak) {
                                showHintDialog()
                            } else {
                                VerifyCodeDialog {
                                    showHintDialog()
                                }.showNow(childFragmentManager, "")
                            }
                        }

                        // Keeps the clickable part pink and removes the underline that
                        // ClickableSpan draws by default.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = resources.getColor(R.color.pink_f6a7d7)
                            ds.isUnderlineText = false
                        }

                    }, length - 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
            }


            else -> resources.getString(R.string.no_content_, "")
        }
    }

    /**
     * showNow attaches the dialog to the child fragment manager at once rather than queuing the
     * transaction.
     */
    private fun showHintDialog() {
        RoomHintDialog().showNow(childFragmentManager, "")
    }


    override fun getNetErrorText(): String {
        return getString(R.string.net_error)
    }

    override fun shouldRefreshOnCreate(): Boolean = false

    override fun initView() {
        super.initView()
        // Replaces the layout manager with a horizontal one so rooms scroll sideways.
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        adapter.setOnItemClickListener { adapter, view, position ->



            val item = adapter.data[position] as RoomsBean
            // Statuses 10, 20 and 25 open the appointment page, 30 opens the room, and 40 shows a
            // snackbar; any other status navigates nowhere.
            when (item.status) {
                // 未开始：进入预约页
                10, 20, 25 -> {
                    Routers.toAppointmentActivity(
                        context as BaseActivity,
                        item.id, 1,
                        mainColor = item.getMainColor(),
                        trackingSource = ActivityConstants.AppConfig.source
                    )
                }

                // 进行中：进入房间
                30 -> {
                    Routers.toDetailActivity(
                        requireActivity(),
                        item.id, 0L,
                        item.mode, preRequest = true,
                        mainColor = item.getMainColor(),
                        trackingSource = ActivityConstants.AppConfig.source
                    )
                }

                // 已结束
                40 -> {
                    showSnackBar(getString(R.string.room_end))
                }
            }

            // Runs after every click whatever the status, with a null topic or column sent as an
            // empty string.
            trackEvent(item.topic ?: "", item.owner?.nickname, item.columnName ?: "")
        }
    }

    /**
     * Missing arguments give type 2 (appointments) and user id 0.
     */
    override fun loadInitialData() {
        mType = arguments?.getInt(ArgKeys2.KEY_LIST_TYPE, 2) ?: 2
        mUserId = arguments?.getLong(ArgKeys2.KEY_USER_ID, 0L) ?: 0L

        // 初始化viewModel
        mUserViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)

        // 预约的列表
        mUserViewModel?.userAppointmentListObserver?.observe(this, Observer { result ->
            if (result.isSuccess() && result.result != null) {
                // Both observers feed the same loadSuccess, so whichever request was issued fills
                // the list.
                loadSuccess(result.result!!.rooms)
            } else {
                onLoadFail()
                // Uses the error's message when there is one, otherwise the generic network error
                // text.
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        })

        // Result of requestHostRooms, used for both the other-user and the own-host types.
        mUserViewModel?.hostRoomObserver?.observe(this, Observer {
            if (it.isSuccess() && it.result != null) {
                loadSuccess(it.result!!.rooms)
            } else {
                onLoadFail()
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
    }

    override fun createAdapter(): BaseQuickAdapter<RoomsBean, BaseQuickViewHolder> {
        return RoomAdapter(requireContext(), R.layout.item_user_room)
    }

    /**
     * hasLoadMore returns false, yet this override still sends the same request as refresh with
     * the current pageIndex.
     */
    override fun loadMore() {
        super.loadMore()

        if (mUserId == 0L) {
            try {
                // If the parent is not a UserFragment, the cast throws, the error is swallowed and
                // the id stays 0.
                mUserId = (parentFragment as UserFragment).getUserId()
            } catch (t: Throwable) {
            }
        }

        // Host-room types query by mUserId, while the appointment request takes only the page
        // index.
        if (mType == TYPE_ROOM || mType == TYPE_MY_ROOM) {
            mUserViewModel?.requestHostRooms(pageIndex, mUserId)
        } else {
            mUserViewModel?.requestUserAppoint(pageIndex)
        }
    }

    /**
     * Mirrors loadMore: resolve the user id if needed, then request by type.
     */
    override fun refresh() {
        super.refresh()

        if (mUserId == 0L) {
            try {
                mUserId = (parentFragment as UserFragment).getUserId()
            } catch (t: Throwable) {
            }
        }

        if (mType == TYPE_ROOM || mType == TYPE_MY_ROOM) {
            mUserViewModel?.requestHostRooms(pageIndex, mUserId)
        } else {
            mUserViewModel?.requestUserAppoint(pageIndex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A list of 12 is passed on as its first 9 with true reported; a list of 9 or fewer is passed
     * whole with false.
     */
    override fun loadSuccess(originList: List<RoomsBean>, hasNext: Boolean?) {
        if (originList.size > MAX_LIST_SIZE) {
            super.loadSuccess(originList.subList(0, MAX_LIST_SIZE), hasNext)
            onLoadedListener(true)
        } else {
            super.loadSuccess(originList, hasNext)
            onLoadedListener(false)
        }
    }
}
