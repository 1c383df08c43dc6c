package app.calendar.util

/**
 * An event to put in (or take out of) the system calendar. start and end are epoch milliseconds;
 * an end of 0 makes the event last an hour. The reminder goes off remindMinutes before the start
 * (0: at the start).
 */
data class CalendarEvent(
    val title: String,
    val desc: String,
    val location: String,
    val start: Long,
    val end: Long,
    val remindMinutes: Int
)
