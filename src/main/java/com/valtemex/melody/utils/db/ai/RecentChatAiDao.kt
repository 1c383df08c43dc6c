/*
 * Room access to the recent AI chat list, deleted or read per user id, or read newest first by
 * updateTime in full, as the top four, or in slices of 30.
 */
package com.valtemex.melody.utils.db.ai

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecentChatAiDao {

    companion object {
        const val DEFAULT_PAGE_SIZE = 30
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(recentChatAiBean: RecentChatAiBean)

    @Query("delete from recent_ai_chat where userId=:userId")
    fun delete(userId: Long)


    @Query("select * from recent_ai_chat order by updateTime desc")
    fun queryAll(): List<RecentChatAiBean>


    @Query("select * from recent_ai_chat where userId=:userId")
    fun query(userId: Long): List<RecentChatAiBean>


    @Query("select * from recent_ai_chat order by updateTime desc limit 0,4 ")
    fun queryTopFour(): List<RecentChatAiBean>

    /**
     * page is SQLite's LIMIT offset, so it counts rows, not pages: passing 30 returns rows 31 to
     * 60.
     */
    @Query("select * from recent_ai_chat order by updateTime desc limit :page,30 ")
    fun queryPage(page: Int): List<RecentChatAiBean>
}
