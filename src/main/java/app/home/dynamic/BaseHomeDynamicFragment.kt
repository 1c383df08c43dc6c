/*
 * Handles the booking toggle for home dynamic-feed fragments. Booking sends a request through the
 * fragment's roomViewModel and, 300 ms later, tries to add a calendar reminder, showing a
 * permission prompt if calendar access is not marked as granted. Unbooking sends a cancel request
 * and deletes the calendar event built from the same strings. Both request callbacks walk the
 * adapter's data, set the room's booked flag, refresh the row and post a DetailRoomBean on
 * "refresh_home_item_booking". The fragment's dialog field and the CalendarPermission flags are
 * shared state that limits the app to one prompt at a time.
 */
package app.home.dynamic

import android.os.Handler
import android.os.Looper
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.ui.adapter.home.merge.SUBTITLE_ADD_TO_CAL
import com.valtemex.melody.ui.adapter.home.merge.TITLE_ADD_TO_CAL
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import app.calendar.util.CalendarEvent
import app.calendar.util.CalendarUtils
import app.dialog.BookingDialog
import app.dynamic.feed.adapter.DynamicFeedAdapter
import app.home.merge.CalendarPermission

/**
 * Adds the booking toggle below to BaseDynamicFragment. The toggle reads this fragment's
 * roomViewModel, its dialog field and its string resources.
 */
abstract class BaseHomeDynamicFragment : BaseDynamicFragment() {

    /**
     * Being a Function3 lets this be passed wherever a (Boolean, Long, RoomBean) -> Unit lambda is
     * expected; invoke only forwards to toggleBooking.
     */
    class BookingToggleAction(
        private val fragment: BaseHomeDynamicFragment,
        private val adapter: DynamicFeedAdapter
    ) : Function3<Boolean, Long, DynamicFeed.RoomBean, Unit> {


        /**
         * Posted on the main looper after a booking request. It builds the reminder text, then
         * either adds the event directly or shows a prompt.
         */
        class AddToCalendarRunnable(
            private val toggle: BookingToggleAction,
            private val room: DynamicFeed.RoomBean
        ) :
            Runnable {
            override fun run() {
                val roomBean = room
                // A null topic or description falls back to the w_zone string. toggleBooking
                // builds the same three strings when unbooking.
                val alreadyStartText =
                    toggle.fragment.getString(R.string.apponitment_already_start, roomBean.topic ?: toggle.fragment.getString(R.string.w_zone))
                val desc = roomBean.description ?: toggle.fragment.getString(R.string.w_zone)
                val title = toggle.fragment.getString(R.string.app_name)

                // a calendar dialog is already showing
                if (toggle.fragment.dialog != null) {
                    return
                }

                // When the flag says access is granted, the event is added at once. Any Throwable
                // is caught and logged so it does not escape the posted runnable.
                if (CalendarPermission.calendarAuthorized) {
                    try {
                        val eventId = toggle.fragment.addCalendarEvent(
                            alreadyStartText,
                            desc,
                            title,
                            room
                        )
                        // A return of 0 from addCalendarEvent is treated as success, both here and
                        // in the click listener.
                        if (eventId == 0) {
                            TrendLog.i("cal", "has added to calendar")
                        }
                    } catch (e: Throwable) {
                        TrendLog.e("cal", "error because no permission")
                    }
                } else {
                    // The listener receives the three strings so it can add the same event after
                    // permission is granted.
                    val dialog = BookingDialog()
                    dialog.setTitle(TITLE_ADD_TO_CAL)
                    dialog.setMessage(SUBTITLE_ADD_TO_CAL)
                    dialog.setCancelText(toggle.fragment.resources.getString(R.string.later))
                    dialog.setConfirmText(toggle.fragment.resources.getString(R.string.add_imme))
                    dialog.setOnConfirm(AddToCalendarClickListener(dialog, this, alreadyStartText, desc, title))
                    dialog.showNow(toggle.fragment.childFragmentManager, "")
                    // Storing the dialog in fragment.dialog makes later runnables return at the
                    // check above until the listener clears it.
                    CalendarPermission.dialogShown = true
                    toggle.fragment.dialog = dialog
                }

                return
            }

            /**
             * The answer to the calendar prompt. Yes asks for the calendar permission and adds the
             * event once it is granted; no, or a refused permission, records the refusal. Either
             * way the fragment may show a prompt again.
             */
            class AddToCalendarClickListener(
                private val dialog: BookingDialog,
                private val runnable: AddToCalendarRunnable,
                private val title: String,
                private val description: String,
                private val location: String
            ) : Function1<Boolean, Unit> {
                override fun invoke(confirmed: Boolean) {
                    val fragment = runnable.toggle.fragment
                    if (confirmed) {
                        PermissionUtil.requestCalendarPermission(dialog.requireActivity()) { granted ->
                            if (granted) {
                                if (fragment.addCalendarEvent(title, description, location, runnable.room) == 0) {
                                    fragment.showToast(R.string.add_cal_success)
                                }
                            } else {
                                CalendarPermission.lastRefuseTime = System.currentTimeMillis()
                                CalendarPermission.calendarAuthorized = false
                            }
                        }
                        // This runs as soon as the permission request is issued, before its result
                        // arrives. A refusal later resets the flag to false inside the callback.
                        CalendarPermission.calendarAuthorized = true
                    } else {
                        CalendarPermission.lastRefuseTime = System.currentTimeMillis()
                        CalendarPermission.calendarAuthorized = false
                    }
                    // The field is cleared on both answers, so the next booking can show a prompt
                    // again.
                    fragment.dialog = null
                }
            }
        }

        /**
         * The booking went through: every item of the room is marked booked and the change posted,
         * as CancelBookingCallback does for a cancel.
         */
        class BookingCallback(
            private val toggle: BookingToggleAction,
            private val roomId: Long
        ) : Function1<WrapResult<Any>, Unit> {
            /**
             * The contents of ret are not read; any call marks matching rooms as booked. Every row
             * whose room has this roomId is updated and posted, including duplicates. Rows that
             * are null or have no room are skipped.
             */
            override fun invoke(ret: WrapResult<Any>) {
                toggle.adapter.data.forEachIndexed { index, any ->
                    val feed = any as DynamicFeed?
                    val roomBean = feed?.room
                    if (roomBean != null && roomBean.roomId == roomId) {
                        roomBean.booked = true
                        feed.isLoading = false
                        toggle.adapter.notifyItemChanged(index)
                        val detailRoomBean = DetailRoomBean()
                        detailRoomBean.id = roomBean.roomId
                        detailRoomBean.booked = roomBean.booked
                        LiveEventBus.get().with("refresh_home_item_booking").postValue(detailRoomBean)
                    }
                }
            }
        }

        /**
         * Mirrors BookingCallback. It sets booked to false on each row whose room matches roomId,
         * clears that row's loading flag, refreshes it and posts a DetailRoomBean on the same bus
         * key.
         */
        class CancelBookingCallback(
            private val toggle: BookingToggleAction,
            private val roomId: Long
        ) : Function1<WrapResult<Any>, Unit> {
            override fun invoke(ret: WrapResult<Any>) {
                onCancelBooking(ret)
            }

            private fun onCancelBooking(ret: WrapResult<Any>) {
                // The id is copied into a local value before the loop; only rows whose room id
                // equals it are touched.
                val oldeRoomId = roomId
                val toggleAdapter = toggle.adapter
                toggleAdapter.data.forEachIndexed { index, any ->
                    val feed = any as DynamicFeed?
                    val roomBean = feed?.room
                    if (roomBean != null && roomBean.roomId == oldeRoomId) {
                        roomBean.booked = false
                        feed.isLoading = false
                        toggleAdapter.notifyItemChanged(index)
                        val detailRoomBean = DetailRoomBean()
                        detailRoomBean.id = roomBean.roomId
                        detailRoomBean.booked = roomBean.booked
                        LiveEventBus
                            .get()
                            .with("refresh_home_item_booking")
                            .postValue(detailRoomBean)
                    }
                }
            }
        }

        /**
         * Entry point for both directions. isBooking picks the path, and room supplies the text
         * and begin time for the calendar event.
         */
        fun toggleBooking(
            isBooking: Boolean,
            roomId: Long,
            room: DynamicFeed.RoomBean
        ) {
            // The calendar step is scheduled 300 ms later without waiting for the booking
            // callback, so it runs whether or not the request succeeds.
            if (isBooking) {
                fragment.roomViewModel?.requestBooking(roomId, BookingCallback(this, roomId))
                Handler(Looper.getMainLooper()).postDelayed(AddToCalendarRunnable(this, room), 300)
            } else {

                // For example, a beginTime of 1,000,000 gives a start of 1,300,000 for the event
                // being deleted. The title, description and location match those used when adding
                // it.
                fragment.roomViewModel?.requestUnBooking(roomId, CancelBookingCallback(this, roomId))

                val alreadyStartText =
                    fragment.getString(R.string.apponitment_already_start, room.topic ?: fragment.getString(R.string.w_zone))
                val desc = room.description ?: fragment.getString(R.string.w_zone)
                val title = fragment.getString(R.string.app_name)
                // the calendar event starts five minutes after the room's begin time
                CalendarUtils.deleteEventAsync(
                    fragment.requireActivity() as BaseActivity,
                    CalendarEvent(
                        title = alreadyStartText,
                        desc = desc,
                        location = title,
                        start = room.beginTime + 5 * 60 * 1000,
                        0L,
                        0
                    )
                )
            }
        }

        /**
         * Called as a function value; it only forwards the three arguments to toggleBooking
         * unchanged.
         */
        override fun invoke(
            isBooking: Boolean,
            roomId: Long,
            room: DynamicFeed.RoomBean
        ) {
            toggleBooking(isBooking, roomId, room)
        }
    }
}
