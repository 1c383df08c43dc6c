package app.detail.appointment

import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.permission.PermissionUtil
import app.dialog.BookingDialog
import app.home.merge.CalendarPermission

class CalendarPermissionCallback(
    val dialog: BookingDialog,
    val title: String,
    val description: String,
    val name: String,
    val observer: AppointmentResultObserver
) : Function1<Boolean, Unit> {

    override fun invoke(clicked: Boolean) {
        // Declining records the current time and clears calendarAuthorized, so the prompt shows
        // again once refuseInterval has passed.
        if (!clicked) {
            CalendarPermission.apply {
                this.lastRefuseTime = System.currentTimeMillis()
                this.calendarAuthorized = false
            }

            return
        }

        // The permission request completes asynchronously, so calendarAuthorized below is set to true
        // before the result arrives, and a denial then sets it back to false.
        PermissionUtil.requestCalendarPermission(dialog.requireActivity()) { permitted ->
            if (permitted) {
                val observer1 = observer.fragment
                val result = observer1.addCalendarEvent(
                    title,
                    description,
                    name,
                    observer1.getRoomBean()?.beginTime ?: 5 * 60 * 1000L
                )
                // A toast appears only when addCalendarEvent returns 0. Any other result produces
                // no message.
                if (result == 0)
                    observer1.showToast(R.string.add_cal_success)
            } else {
                CalendarPermission.apply {
                    this.lastRefuseTime = System.currentTimeMillis()
                    this.calendarAuthorized = false
                }
            }
        }

        CalendarPermission.apply {
            this.calendarAuthorized = true
        }
    }

}
