package com.valtemex.melody.utils.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NotificationDao {

    /**
     * A notification already stored is kept as it is, so pulling the same page again does not
     * reset its read and hidden flags.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertList(list: List<NotificationBean>)

    @Query("update notification set isRead = :read where id = :id")
    fun setRead(id: Long, read: Boolean)

    @Query("update notification set isHide = :hide where id = :id")
    fun setHide(id: Long, hide: Boolean)

    /**
     * The most recently sent notification, or null when none is stored.
     */
    @Query("select * from notification order by sendTime desc limit 1")
    fun getLastOne(): NotificationBean?

    /**
     * One page of a group's notifications that are not hidden, newest first. offset is the row
     * offset, not a page number.
     */
    @Query("select * from notification where groupId = :groupId and isHide = 0 order by sendTime desc limit :offset,:count")
    fun queryPage(groupId: Long, offset: Int, count: Int): List<NotificationBean>
}
