package com.valtemex.melody.utils.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A room the user has sent a message in, with the time it was recorded.
 */
@Entity(tableName = "send_msg_room_bean")
class SendMsgRoomBean {
    @PrimaryKey
    var id: Long? = null
    var timestamp: Long = 0
}
