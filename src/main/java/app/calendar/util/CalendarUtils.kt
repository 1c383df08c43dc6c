package app.calendar.util

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import com.valtemex.melody.utils.log.TrendLog
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Adds events to the system calendar and takes them out again. Needs the calendar permissions
 * (READ_CALENDAR, WRITE_CALENDAR); without them every call fails and reports so.
 */
object CalendarUtils {

    private const val TAG = "CalendarUtils"

    private const val RESULT_OK = 0
    private const val RESULT_NO_CALENDAR = -1
    private const val RESULT_FAILED = -2

    private const val ONE_HOUR = 60 * 60 * 1000L

    /**
     * Puts event, with its reminder, into the first writable calendar of the device. Returns
     * RESULT_OK (0) once it is in, RESULT_NO_CALENDAR when the device has no calendar to write
     * to, RESULT_FAILED when writing failed (no permission, among others).
     */
    fun insertEvent(context: Context, event: CalendarEvent): Int {
        return try {
            val calendarId = findCalendarId(context) ?: return RESULT_NO_CALENDAR
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, event.title)
                put(CalendarContract.Events.DESCRIPTION, event.desc)
                put(CalendarContract.Events.EVENT_LOCATION, event.location)
                put(CalendarContract.Events.DTSTART, event.start)
                put(CalendarContract.Events.DTEND, if (event.end > 0) event.end else event.start + ONE_HOUR)
                put(CalendarContract.Events.HAS_ALARM, 1)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
                ?: return RESULT_FAILED
            val eventId = eventUri.lastPathSegment?.toLongOrNull() ?: return RESULT_FAILED
            val reminder = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, event.remindMinutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            RESULT_OK
        } catch (e: Exception) {
            TrendLog.e(TAG, "insert calendar event failed: ${e.message}")
            RESULT_FAILED
        }
    }

    /**
     * Takes out, on a background thread, the events that have event's title and start (the ones
     * insertEvent put in for it).
     */
    fun deleteEventAsync(context: Context, event: CalendarEvent) {
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            deleteEvent(appContext, event)
        }
    }

    /**
     * The number of events taken out; -1 when it failed.
     */
    private fun deleteEvent(context: Context, event: CalendarEvent): Int {
        return try {
            context.contentResolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ?",
                arrayOf(event.title, event.start.toString())
            )
        } catch (e: Exception) {
            TrendLog.e(TAG, "delete calendar event failed: ${e.message}")
            -1
        }
    }

    /**
     * The first calendar the user may write events to, the primary one when there is one.
     */
    private fun findCalendarId(context: Context): Long? {
        val projection = arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY)
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
            arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            null
        )?.use { cursor ->
            var firstId: Long? = null
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                if (cursor.getInt(1) == 1) return id
                if (firstId == null) firstId = id
            }
            return firstId
        }
        return null
    }
}
