package com.valtemex.melody.utils.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecentGuestDao {
    /**
     * Choosing the same guest again replaces the row, which moves it to the front.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(recentGuestBean: RecentGuestBean)

    @Query("select * from recent_guest order by timestamp desc")
    fun getAllQuery(): List<RecentGuestBean>
}
