/*
 * Loads paged dynamic feeds through HomeViewModel and shows them in a list. On the first page it
 * shows the full result, and on later pages it first drops feeds whose ids are already in the
 * adapter. Its adapter lets a user book or unbook a room shown in a feed; the fragment then
 * updates every matching row, broadcasts the new booking state, and adds or deletes a calendar
 * event for the room. loadInitialData must run before feeds arrive, because it registers the
 * observers that feed loadSuccess and onLoadFail. trackExposure reports each feed once, using the
 * isTracked flag on the feed.
 */
package app.home.dynamic

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.calendar.util.CalendarEvent
import app.calendar.util.CalendarUtils
import app.api.TrackingUtils
import app.dialog.BookingDialog
import app.dynamic.feed.adapter.DynamicFeedAdapter
import app.home.merge.CalendarPermission
import app.home.viewmodel.HomeViewModel
import app.home.viewmodel.RoomViewModel
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.ui.adapter.home.merge.SUBTITLE_ADD_TO_CAL
import com.valtemex.melody.ui.adapter.home.merge.TITLE_ADD_TO_CAL
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

abstract class BaseDynamicFragment : BaseListFragment2<DynamicFeed>() {

    // ViewModel
    var homeViewModel: HomeViewModel? = null
    var roomViewModel: RoomViewModel? = null

    protected var dialog: BookingDialog? = null
    /**
     * Guards the subscriptions below so that a repeated loadInitialData call does not register
     * duplicate observers, which would call loadSuccess twice per response.
     */
    private var hasInitDynamic = false

    /**
     * Cursor for the next page, taken from the last successful response; empty when the response
     * has none.
     */
    var pageInfo: String = ""
    /**
     * Sent as the TAB parameter with every exposure event.
     */
    var tab = ""

    abstract fun createFeedAdapter(): DynamicFeedAdapter
    
    override fun loadInitialData() {
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        roomViewModel = ViewModelProvider(this)[RoomViewModel::class.java]

        // 初始化动态订阅
        if (!hasInitDynamic) {
            // Any post on this key triggers refresh(); the payload is ignored.
            LiveEventBus.get().with("refresh_dynamic_list")
                .observe(this, object : LiveEventBus.EventObserver<Any>() {
                    override fun onChanged(t: Any?) {
                        refresh()
                    }
                })
            homeViewModel?.dynamicDataObserver?.observe(this, Observer {
                if (it.isSuccess && it.result != null) {
                    pageInfo = it.result!!.nextPageInfo ?: ""
                    // A null feeds list on page 1 becomes an empty list, so the view still leaves
                    // its loading state.
                    if (pageIndex == 1) {
                        loadSuccess(it.result!!.feeds ?: listOf())
                    } else {
                        loadSuccess(filterOutExisting(it.result!!.feeds))
                    }
                } else {
                    // Falls back to the generic network error text when the failure carries no
                    // exception message.
                    showToast(it.exception?.message ?: getString(R.string.net_error))
                    onLoadFail()
                }
            })
            hasInitDynamic = true
        }
    }

    override fun initView() {
        super.initView()
    }

    override fun createAdapter(): BaseQuickAdapter<DynamicFeed, BaseQuickViewHolder> {
        return createFeedAdapter().apply {
            // The listener receives the desired state, the room id and the room; true books the
            // room, false unbooks it.
            onBookedChangeListener = { isBooking, roomId, room ->
                if (isBooking) {
                    roomViewModel?.requestBooking(roomId) {
                        // Runs after the booking request calls back. Every feed whose room has
                        // this roomId is updated, not just the first, and each match clears its
                        // loading flag, redraws its row and posts the new state for other screens.
                        data.forEachIndexed { index, dynamicFeedBean ->
                            dynamicFeedBean?.room?.takeIf { it.roomId == roomId }?.let { it ->
                                it.booked = true
                                dynamicFeedBean.isLoading = false
                                notifyItemChanged(index)
                                LiveEventBus.get().with("refresh_home_item_booking").postValue(DetailRoomBean().apply {
                                    id = it.roomId
                                    booked = it.booked
                                })
                            }
                        }
                    }
                    // Posted on the main looper 300 ms after the request is sent, outside the
                    // request callback, so the calendar step does not wait for the booking result.
                    Handler(Looper.getMainLooper()).postDelayed({
                        val topic = room.topic ?: getString(R.string.w_zone)
                        val title = getString(R.string.apponitment_already_start, topic)
                        val description = room.description ?: getString(R.string.w_zone)
                        val location = getString(R.string.app_name)
                        // While a booking dialog is open, later bookings skip the calendar step,
                        // so dialogs do not stack.
                        if (dialog != null) return@postDelayed
                        val prefs = CalendarPermission
                        // If access is already recorded, the event is inserted without asking. Any
                        // exception is only logged, and only a return value of 0 is logged as
                        // added.
                        if (prefs.calendarAuthorized) {
                            try {
                                if (addCalendarEvent(title, description, location, room) == 0) {
                                    TrendLog.i("cal", "has added to calendar")
                                }
                            } catch (e: Throwable) {
                                TrendLog.e("cal", "error because no permission")
                            }
                        } else {
                            // Without recorded access, the dialog asks the user. Refusing stores
                            // the refuse time and marks access as not granted. Either answer
                            // clears the dialog field so a later booking can show it again.
                            dialog = BookingDialog().apply {
                                setTitle(TITLE_ADD_TO_CAL)
                                setMessage(SUBTITLE_ADD_TO_CAL)
                                setCancelText(this@BaseDynamicFragment.resources.getString(R.string.later))
                                setConfirmText(this@BaseDynamicFragment.resources.getString(R.string.add_imme))
                                setOnConfirm {
                                    if (it) {
                                        PermissionUtil.requestCalendarPermission(requireActivity()) {
                                            if (it) {
                                                if (addCalendarEvent(title, description, location, room) == 0) {
                                                    this@BaseDynamicFragment.showToast(R.string.add_cal_success)
                                                }
                                            } else {
                                                prefs.lastRefuseTime = System.currentTimeMillis()
                                                prefs.calendarAuthorized = false
                                            }
                                        }
                                        prefs.calendarAuthorized = true
                                    } else {
                                        prefs.lastRefuseTime = System.currentTimeMillis()
                                        prefs.calendarAuthorized = false
                                    }
                                    this@BaseDynamicFragment.dialog = null
                                }
                                // showNow adds the dialog at once, so the dialog field and
                                // dialogShown are set before the next delayed post can check them.
                                showNow(this@BaseDynamicFragment.childFragmentManager, "")
                                prefs.dialogShown = true
                            }
                        }
                    }, 300)

                } else {
                    roomViewModel?.requestUnBooking(roomId) {
                        data.forEachIndexed { index, dynamicFeedBean ->
                            dynamicFeedBean?.room?.takeIf { it.roomId == roomId }?.let { it ->
                                it.booked = false
                                dynamicFeedBean.isLoading = false
                                notifyItemChanged(index)
                                LiveEventBus.get().with("refresh_home_item_booking").postValue(DetailRoomBean().apply {
                                    id = it.roomId
                                    booked = it.booked
                                })
                            }
                        }
                    }
                    // Builds the title, description, location and start time the same way as the
                    // insert path, so the event passed for deletion matches the one added on
                    // booking.
                    val topic = room.topic ?: getString(R.string.w_zone)
                    val title = getString(R.string.apponitment_already_start, topic)
                    val description = room.description ?: getString(R.string.w_zone)
                    val location = getString(R.string.app_name)
                    CalendarUtils.deleteEventAsync(requireActivity() as BaseActivity, CalendarEvent(title, description, location, room.beginTime + 5 * 60 * 1000, 0, 0))
                }
            }
        }
    }

    /**
     * Starts the event 5*60*1000 = 300000 after beginTime; for example, a beginTime of 1000000
     * gives 1300000. Callers treat a return of 0 as success.
     */
    protected fun addCalendarEvent(title: String, description: String, location: String, room: DynamicFeed.RoomBean): Int {
        val event = CalendarEvent(title, description, location, room.beginTime + 5 * 60 * 1000, 0, 0)
        return CalendarUtils.insertEvent(requireActivity() as BaseActivity, event)
    }

    /**
     * 埋点：曝光
     */
    fun trackExposure(feed: DynamicFeed?) {
        // isTracked is set before the event is sent, so a feed is reported once even if tracking
        // throws; errors are swallowed. TOPIC falls back to the audio room's topic when there is
        // no room.
        if (feed != null && !feed.isTracked) {
            feed.isTracked = true
            try {
                TrackingHelper.event(TrackingEvent.EXPOSURE_MOMENT_CARD)
                    .addParams(TrackingKey.MOMENT_TYPE, TrackingUtils.getMomentTypeName(feed.sourceType))
                    .addParams(TrackingKey.TOPIC, feed.room?.topic ?: feed.roomAudio?.topic)
                    .addParams(TrackingKey.COLUMN, feed.column?.columnName)
                    .addParams(TrackingKey.USER_NAME, feed.user?.nickname)
                    .addParams(TrackingKey.TAB, tab)
                    .track()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 过滤已存在的数据
     */
    private fun filterOutExisting(dataList: List<DynamicFeed?>?): List<DynamicFeed> {
        // Keeps each non-null incoming feed whose id is not already in the adapter. For example,
        // adapter ids [1, 2] and incoming ids [2, 3, null] give [3]. Each check scans the id list
        // linearly.
        val rList = mutableListOf<DynamicFeed>()
        val origin = adapter.data
        val originIds: MutableList<Long?> = ArrayList()
        for (datum in origin) {
            originIds.add(datum?.id)
        }
        dataList?.forEach {
            if (!originIds.contains(it?.id ?: 0) && it != null) {
                rList.add(it)
            }
        }
        return rList
    }
}
