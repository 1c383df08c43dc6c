/*
 * Room access to audio-read rows: an insert overwrites any conflicting row, and a lookup by AI
 * user id returns a list that is empty when none match.
 */
package com.valtemex.melody.utils.db.ai

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AudioReadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setAudioRead(audio: AudioReadBean)

    @Query("select * from audio_read where aiUserId=:aiUserId")
    fun isAudioRead(aiUserId: Long):List<AudioReadBean>

}
