package com.valtemex.melody.utils.db.ai

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An audio of an AI user that has been played.
 */
@Entity(tableName = "audio_read")
class AudioReadBean {
    @PrimaryKey
    var id: Long = 0
    var aiUserId: Long = 0
}
