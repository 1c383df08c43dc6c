package com.valtemex.melody.utils.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user mentioned recently; timestamp is the time of the mention and orders the list.
 */
@Entity(tableName = "recent_at")
class RecentAtBean(
    @PrimaryKey
    var userId: Long,
    var withId: String?,
    var nickname: String?,
    var avatar: String?,
    var timestamp: Long
)
