package app.detail.appointment

import androidx.fragment.app.FragmentActivity
import app.dialog.BookingDialog
import app.home.merge.CalendarPermission
import app.player.PlayerManager
import com.valtemex.melody.R
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.home.MainActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The page of a room that is not live yet, opened from its home card, through the API server stand-in. */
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
        // Back closes the sheet, and the posts in it with it, and the room's page under it; no voice channel was joined.
        page.requireDialog().onBackPressed()
        settle()
        assertTrue(rooms.supportFragmentManager.findFragmentByTag("appointment") == null && rooms.isFinishing)
        assertNull(PlayerManager.getChannelInfo())
    }

    @Test
    fun aRoomThatEndedMeanwhileIsNotBooked() {
        val (room, _, rooms) = openAppointment()
        server.state().rooms[room]!!.status = ApiState.ROOM_ENDED
        rooms.tapText("Book")
        waitFor("the refusal") { toast() == "only a scheduled room can be booked" }
        assertTrue(server.state().rooms[room]!!.bookings.isEmpty() && "Book" in rooms.texts())
    }

    /** Another user's scheduled room, opened by a finger on its home card: (room, me, the room's page). */
    private fun openAppointment(): Triple<Long, Long, FragmentActivity> {
        val host = signIn("13800000031", "Hana")
        val room = server.createRoom(host, 0, "Night talk", System.currentTimeMillis() + 3_600_000)
        val me = signInWithProfile("13800000032", "Ivy")
        val home = launch(MainActivity::class.java)
        waitFor("the room's card") { "Night talk" in home.texts() }
        home.tapText("Night talk")
        val rooms = next() as FragmentActivity
        waitFor("the room's page") { "Night talk" in rooms.texts() && "Book" in rooms.texts() }
        return Triple(room, me, rooms)
    }
}
