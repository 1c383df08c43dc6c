/*
 * Caches user beans by hxUid in a ConcurrentHashMap in front of emUserInfoDao. Writes reach the
 * map at once and the DAO on an IO coroutine. Reads try the map first, then the DAO, and otherwise
 * return a placeholder bean holding only the uid and empty strings.
 */
package com.valtemex.melody.utils.db.em_user

import com.valtemex.melody.MainApplication
import com.valtemex.melody.utils.db.LocalEmUserBean
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object EmUserDataManager {
    val emUserInfoDao: EmUserInfoDao = MainApplication.getInstance().database.emUserInfoDao()
    val userHashMap: ConcurrentHashMap<String, LocalEmUserBean> = ConcurrentHashMap()

    /**
     * 异步存储数据
     */
    fun insertDataAsync(emUserInfo: LocalEmUserBean) {
        // The DAO write runs in the background while the map is updated straight away, so readers
        // may see the new values before they are stored.
        GlobalScope.launch(Dispatchers.IO) {
            insertNewDataSync(emUserInfo)
        }

        runCatching {
            userHashMap.put(emUserInfo.hxUid, emUserInfo)
        }
    }

    /**
     * 同步存储数据
     */
    @Synchronized
    fun insertNewDataSync(emUserInfo: LocalEmUserBean) {
        /**
         * 如果在数据库中没有查询到内容，则存储，否则更新
         */
        if (emUserInfoDao.getEmUserBean(emUserInfo.hxUid) == null) {
            // Both @Synchronized methods lock this object, so two inserts for one uid cannot both
            // find it missing.
            emUserInfoDao.insert(emUserInfo)
        } else {
            // For an existing uid, only nickname and avatar are rewritten.
            emUserInfoDao.update(emUserInfo.hxUid, emUserInfo.nickname, emUserInfo.avatar)
        }
    }

    /**
     * 异步查询信息，可以在主线程查询
     */
    fun queryUserASync(hxUid: String): LocalEmUserBean {
        if (userHashMap.containsKey(hxUid)) {
            return runCatching {
                userHashMap[hxUid]
            }.getOrNull() ?: LocalEmUserBean(hxUid, "", "")
        }

        // On a miss, the caller gets a placeholder now. The loaded bean, which is a placeholder
        // too when the DAO has no row, is cached later on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val userBean = queryUserSync(hxUid)
            GlobalScope.launch(Dispatchers.Main) {
                userHashMap[hxUid] = userBean
            }
        }
        return LocalEmUserBean(hxUid, "", "")
    }

    fun queryUserOnMainThreadSync(hxUid: String): LocalEmUserBean {
        if (userHashMap.containsKey(hxUid)) {
            val user = runCatching {
                userHashMap[hxUid]
            }.getOrNull()
            if (user != null) {
                return user
            }

            val userInfo = emUserInfoDao.getEmUserBean(hxUid)
            if (userInfo != null) {
                userHashMap[hxUid] = userInfo
                return LocalEmUserBean(hxUid, "", "")
            }

            return LocalEmUserBean(hxUid, "", "")
        } else {

            // Reads the DAO on the calling thread; any exception becomes the placeholder below.
            val localUserInfo = runCatching {
                emUserInfoDao.getEmUserBean(hxUid)
            }.getOrNull()
            if (localUserInfo != null) {
                userHashMap[hxUid] = localUserInfo
                return localUserInfo
            }
        }
        return LocalEmUserBean(hxUid, "", "")
    }

    /**
     * 同步查询信息
     */
    @Synchronized
    fun queryUserSync(hxUid: String): LocalEmUserBean {
        // A missing row yields a placeholder, never null.
        return emUserInfoDao.getEmUserBean(hxUid) ?: LocalEmUserBean(hxUid, "", "")
    }
}
