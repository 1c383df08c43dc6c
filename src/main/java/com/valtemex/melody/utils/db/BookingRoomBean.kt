package com.valtemex.melody.utils.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A booked room the user has already looked at, with the time it was recorded.
 */
@Entity(tableName = "booking_room_bean")
class BookingRoomBean {
    @PrimaryKey
    var id: Long? = null
    var timestamp: Long = 0
}
