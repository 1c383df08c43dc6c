package app.detail.appointment

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/** The page of a room that is not live yet, opened from its home card, through the API server stand-in. */
class AppointmentJobsTest : AppTest() {

    @Test
    fun aScheduledRoomOpensItsAppointmentPageWhereItIsBookedAndUnbooked() {
        val calendar = calendar()
        val (room, me, rooms) = openAppointment()
        rooms.tapText("Book")
        waitFor("the booking") { server.state().rooms[room]!!.bookings.containsKey(me) }
        // The first booking offers to put the room in the calendar; "Add" puts it in.
        val page = rooms.supportFragmentManager.findFragmentByTag("appointment") as AppointmentDialogFragment
        var prompt: BookingDialog? = null
        waitFor("the calendar prompt") { page.childFragmentManager.fragments.filterIsInstance<BookingDialog>().firstOrNull().also { prompt = it } != null }
        tap(prompt!!.requireView().findViewById(R.id.tv_confirm))
        assertTrue(CalendarPermission.calendarAuthorized && CalendarPermission.dialogShown)
        waitFor("the calendar event") { calendar.any { it.getAsString(CalendarContract.Events.TITLE).contains("Night talk") } }

        rooms.tapText("Booked")
        waitFor("the booking taken back") { !server.state().rooms[room]!!.bookings.containsKey(me) }
        waitFor("the book button") { "Book" in rooms.texts() }
        // unbooked, the room's event leaves the calendar
        waitFor("the calendar event taken out") { calendar.isEmpty() }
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

    /** The device's calendar, one that the app may write to: the events put in it. */
    private fun calendar(): MutableList<ContentValues> {
        val events = mutableListOf<ContentValues>()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
                MatrixCursor(arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY)).apply { addRow(arrayOf(1L, 1)) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? {
                if (uri == CalendarContract.Events.CONTENT_URI) events.add(values!!)
                return ContentUris.withAppendedId(uri, events.size.toLong())
            }
            // the app takes an event out by its title and start
            override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
                val gone = events.filter { it.getAsString(CalendarContract.Events.TITLE) == args!![0] && it.getAsLong(CalendarContract.Events.DTSTART).toString() == args[1] }
                events.removeAll(gone)
                return gone.size
            }
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        })
        return events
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
