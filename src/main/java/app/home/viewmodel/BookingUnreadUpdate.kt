package app.home.viewmodel

import com.valtemex.melody.MainApplication
import com.valtemex.melody.utils.db.BookingRoomBean

/**
 * Marks a booked room unread or read. A read room keeps a row with the time it was read, an unread
 * one has none; the update blocks, so it runs off the main thread.
 */
class BookingUnreadUpdate(private val roomId: Long, private val unread: Boolean) {
    fun update() {
        val dao = MainApplication.getInstance().database.bookingRoomDao()
        if (unread) {
            dao.delete(roomId)
        } else {
            dao.insert(BookingRoomBean().apply {
                id = roomId
                timestamp = System.currentTimeMillis()
            })
        }
    }
}
