/*
 * Reacts to the result of a booking request. On success it marks the fragment's room bean as
 * booked and posts it and a broadcast on LiveEventBus. It then either adds a calendar event
 * directly when calendarAuthorized is set, or, depending on dialogShown and the refuse interval,
 * shows a BookingDialog whose confirm goes to CalendarPermissionCallback. On failure it shows a
 * toast with the exception message, or the net_error string when there is none.
 */
package app.detail.appointment

import androidx.lifecycle.Observer
import com.umeng.R as UmengR
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import app.dialog.BookingDialog
import app.home.merge.CalendarPermission

class AppointmentResultObserver(
   val fragment: AppointmentDialogFragment
) : Observer<WrapResult<Any>> {

    override fun onChanged(result: WrapResult<Any>) {
        if (result.isSuccess) {
            fragment.showToast(fragment.getString(R.string.appointment_success))
            // The booked flag is set on the bean before it is posted, so receivers of
            // refresh_home_item_booking see the updated value; a null bean is posted as null.
            fragment.getRoomBean()?.booked = true
            LiveEventBus.get().with("refresh_home_item_booking").postValue(fragment.getRoomBean())
            LiveEventBus.get().with("booking_broadcast").post()
            val title = fragment.getRoomBean()?.topic ?: fragment.getString(R.string.w_zone)
            val calendarEventTitle = fragment.getString(R.string.apponitment_already_start, title)
            val description = fragment.getRoomBean()?.columnName ?: fragment.getString(R.string.w_zone)
            val app = fragment.getString(UmengR.string.app_name)

            // When adding to the calendar is already authorized, the event is added directly and no
            // dialog is shown.
            if (CalendarPermission.calendarAuthorized) {

                // When the bean or its beginTime is null, the fallback 5 * 60 * 1000L = 300000 is
                // passed as the begin time.
                fragment.addCalendarEvent(
                    calendarEventTitle,
                    description,
                    app,
                    fragment.getRoomBean()?.beginTime ?: 5 * 60 * 1000L
                )

                return
            }

            // The prompt shows when it was never shown, or when at least refuseInterval
            // milliseconds have passed since lastRefuseTime.
            if (!CalendarPermission.dialogShown ||
                System.currentTimeMillis() - CalendarPermission.lastRefuseTime
                >= CalendarPermission.refuseInterval
            ) {
                val dialog = BookingDialog()
                dialog.setTitle(fragment.getTitleText())
                dialog.setMessage(fragment.getContentText())
                dialog.setCancelText(fragment.resources.getString(R.string.later))
                dialog.setConfirmText(fragment.resources.getString(R.string.add_imme))
                // The callback gets this observer so it can reach the fragment through
                // observer.fragment once permission is granted.
                dialog.setOnConfirm(
                    CalendarPermissionCallback(
                        dialog,
                        calendarEventTitle,
                        description,
                        app,
                        this
                    )
                )
                dialog.showNow(fragment.childFragmentManager, "")
                // After this, the prompt shows again only once refuseInterval has passed since
                // lastRefuseTime.
                CalendarPermission.dialogShown = true
            }

        } else {
            val message = result.exception?.message ?: fragment.getString(R.string.net_error)
            fragment.showToast(message)
        }
    }

}
