package com.valtemex.melody.utils.db.column

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ColumnPlayDao {
    /**
     * The stored progress of the record, or null when none is stored.
     */
    @Query("select progress from column_play where id = :id")
    fun find(id: Long): Long?

    @Query("insert or replace into column_play values (:id,:progress)")
    fun insert(id: Long, progress: Long)

    @Query("update column_play set progress = :progress where id = :id")
    fun update(id: Long, progress: Long)
}
