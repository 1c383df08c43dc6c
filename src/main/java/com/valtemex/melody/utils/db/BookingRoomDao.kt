package com.valtemex.melody.utils.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface BookingRoomDao {
    /**
     * True while no row is stored for the room.
     */
    @Query("select not exists (select 1 from booking_room_bean where id = :roomId)")
    fun isUnread(roomId: Long): Boolean
}
