package com.valtemex.melody.utils.db.em_user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valtemex.melody.utils.db.LocalEmUserBean

@Dao
interface EmUserInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(emUserBean: LocalEmUserBean)

    @Query("update local_em_user set nickname = :nickname, avatar = :avatar where hxUid = :hxUid")
    fun update(hxUid: String, nickname: String?, avatar: String?)

    /**
     * The stored user, or null when no row exists for the IM user id.
     */
    @Query("select * from local_em_user where hxUid = :hxUid")
    fun getEmUserBean(hxUid: String): LocalEmUserBean?

    /**
     * The IM user id itself when a row exists for it, otherwise null.
     */
    @Query("select hxUid from local_em_user where hxUid = :hxUid")
    fun queryHxUid(hxUid: String): String?
}
