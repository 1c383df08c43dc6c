/*
 * Room access to the podcast table, reading one category's stored data string (null when no row
 * matches) and inserting rows that replace on conflict.
 */
package com.valtemex.melody.utils.db.home

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PodcastDao {
    @Query("select data from podcast where categoryId = :categoryId")
    fun getByCategory(categoryId: Long): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(recommendDataBean: PodcastDataBean)
}
