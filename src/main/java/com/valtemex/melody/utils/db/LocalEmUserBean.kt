package com.valtemex.melody.utils.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Nickname and avatar of an IM user, keyed by the IM user id.
 */
@Entity(tableName = "local_em_user")
class LocalEmUserBean(
    @PrimaryKey
    var hxUid: String,
    var nickname: String?,
    var avatar: String?
)
