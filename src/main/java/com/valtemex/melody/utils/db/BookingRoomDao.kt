package com.valtemex.melody.utils.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BookingRoomDao {
    /**
     * True while no row is stored for the room.
     */
    @Query("select not exists (select 1 from booking_room_bean where id = :roomId)")
    fun isUnread(roomId: Long): Boolean

    /**
     * Records the room as read; reading it again updates the time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookingRoomBean: BookingRoomBean)

    /**
     * Makes the room unread again.
     */
    @Query("delete from booking_room_bean where id = :roomId")
    fun delete(roomId: Long)
}
