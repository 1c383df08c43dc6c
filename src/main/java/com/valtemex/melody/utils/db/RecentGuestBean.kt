package com.valtemex.melody.utils.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A guest chosen recently; timestamp is the time of the choice and orders the list.
 */
@Entity(tableName = "recent_guest")
class RecentGuestBean(
    @PrimaryKey
    var userId: Long,
    var withId: String?,
    var nickname: String?,
    var avatar: String?,
    var timestamp: Long
)
