package com.valtemex.melody.utils.db.first_recommend_room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user who has been shown the recommended-room dialog, with the time it was shown.
 */
@Entity(tableName = "first_recommend_room_bean")
class FirstRecommendRoomBean {
    @PrimaryKey
    var id: Long? = null
    var timestamp: Long = 0
}
