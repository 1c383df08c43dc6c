package com.valtemex.melody.utils.db.first_recommend_room

import androidx.room.Dao
import androidx.room.Query

@Dao
interface FirstRecommendRoomDao {
    /**
     * The stored row for the user, or null when the dialog has not been shown to them.
     */
    @Query("select * from first_recommend_room_bean where id = :id")
    fun find(id: Long): FirstRecommendRoomBean?

    @Query("insert or replace into first_recommend_room_bean values (:id,:timestamp)")
    fun insert(id: Long, timestamp: Long)
}
