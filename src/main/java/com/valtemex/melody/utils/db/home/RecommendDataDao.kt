/*
 * Room access to the recommend_data table, reading the data string stored for a category (null
 * when no row matches) and inserting rows that replace on conflict.
 */
package com.valtemex.melody.utils.db.home

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecommendDataDao {

    @Query("select data from recommend_data where categoryId = :categoryId")
    fun getByCategory(categoryId: Long): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(recommendDataBean: RecommendDataBean)

}
