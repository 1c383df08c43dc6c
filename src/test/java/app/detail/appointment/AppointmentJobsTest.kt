package app.detail.appointment

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.api.ActivityConstants.ArgKeys2
import app.dialog.BookingDialog
import app.home.merge.CalendarPermission
import com.valtemex.melody.R
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.user.edit.EditActivity
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertTrue
import org.junit.Test

/** The page of a room that is not live yet, opened from a host's room list, through the API server stand-in. */
class AppointmentJobsTest : AppTest() {

    @Test
    fun aScheduledRoomOpensItsAppointmentPageWhereItIsBookedAndUnbooked() {
        val (room, me, rooms) = openAppointment()
        rooms.tapText("Book")
        waitFor("the booking") { server.state().rooms[room]!!.bookings.containsKey(me) }
        // The first booking offers to put the room in the calendar; "Later" keeps it out for a week.
        val page = rooms.supportFragmentManager.findFragmentByTag("appointment") as AppointmentDialogFragment
        var prompt: BookingDialog? = null
        waitFor("the calendar prompt") { page.childFragmentManager.fragments.filterIsInstance<BookingDialog>().firstOrNull().also { prompt = it } != null }
        tap(prompt!!.requireView().findViewById(R.id.tv_cancel))
        assertTrue(!CalendarPermission.calendarAuthorized && CalendarPermission.dialogShown)

        rooms.tapText("Booked")
        waitFor("the booking taken back") { !server.state().rooms[room]!!.bookings.containsKey(me) }
        waitFor("the book button") { "Book" in rooms.texts() }
        // Back closes the sheet, and the posts in it with it.
        page.requireDialog().onBackPressed()
        settle()
        assertTrue(rooms.supportFragmentManager.findFragmentByTag("appointment") == null)
    }

    @Test
    fun aRoomThatEndedMeanwhileIsNotBooked() {
        val (room, _, rooms) = openAppointment()
        server.state().rooms[room]!!.status = ApiState.ROOM_ENDED
        rooms.tapText("Book")
        waitFor("the refusal") { toast() == "only a scheduled room can be booked" }
        assertTrue(server.state().rooms[room]!!.bookings.isEmpty() && "Book" in rooms.texts())
    }

    /** Another user's scheduled room, opened from that host's room list: (room, me, the list page). */
    private fun openAppointment(): Triple<Long, Long, FragmentActivity> {
        val host = signIn("13800000031", "Hana")
        val room = server.createRoom(host, 0, "Night talk", System.currentTimeMillis() + 3_600_000)
        val me = signInWithProfile("13800000032", "Ivy")
        Routers.toUserListRoom(launch(EditActivity::class.java), Bundle().apply {
            putLong(ArgKeys2.userIdKey, host)
            putInt(ArgKeys2.typeKey, 0)
            putString(ArgKeys2.titleKey, "Hana's rooms")
        })
        val rooms = next() as FragmentActivity
        rooms.tapText("Night talk")
        waitFor("the room's page") { "Night talk" in rooms.texts() && "Book" in rooms.texts() }
        return Triple(room, me, rooms)
    }
}
