package com.valtemex.melody.utils

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * How long ago time (ms) was, in the system's words, e.g. "5 minutes ago" or "2 days ago".
     */
    fun getTimeBefore(time: Long): String =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
            .toString()

    /**
     * A date of a room, replay or post: "yyyy-MM-dd".
     */
    fun formatRoomDate(time: Long): String = format("yyyy-MM-dd", time)

    /**
     * When a room starts or was updated: "MM-dd HH:mm".
     */
    fun formatRoomStart(time: Long): String = format("MM-dd HH:mm", time)

    /**
     * When an upcoming room goes on air: today's rooms show the time only, others "MM-dd HH:mm".
     */
    fun formatUpcommingDate(time: Long): String =
        if (isDayFromToday(time, 0)) format("HH:mm", time) else format("MM-dd HH:mm", time)

    /**
     * A duration in ms as "mm:ss", or "H:mm:ss" from one hour on.
     */
    fun getDifferTime(duration: Long): String {
        val totalSeconds = (duration / 1000).coerceAtLeast(0)
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Whether time (ms) falls on the day that lies days before today (0 is today, 1 yesterday).
     */
    fun isDayFromToday(time: Long, days: Int): Boolean {
        val dayStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, -days)
        }.timeInMillis
        return time >= dayStart && time < dayStart + DAY_MILLIS
    }

    private fun format(pattern: String, time: Long): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
}
