/*
 * Declares the newest-first read of every row in recent_at.
 */
package com.valtemex.melody.utils.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface RecentAtDao {
    @Query("select * from recent_at order by timestamp desc")
    fun getAllQuery(): List<RecentAtBean>
}
