/*
 * Room access to the replay_data table, reading a category's stored data string (null when no row
 * matches) and inserting rows that replace on conflict.
 */
package com.valtemex.melody.utils.db.home

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReplayDataDao {
    @Query("select data from replay_data where categoryId = :categoryId")
    fun getByCategory(categoryId: Long): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(replayDataBean: ReplayDataBean)
}
