package com.valtemex.melody.utils.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface SendMsgRoomDao {
    /**
     * The stored row for the room, or null when none is stored.
     */
    @Query("select * from send_msg_room_bean where id = :id")
    fun find(id: Long): SendMsgRoomBean?

    @Query("insert into send_msg_room_bean values (:id,:timestamp)")
    suspend fun insert(id: Long, timestamp: Long)
}
