/*
 * Records per user whether the recommended-room prompt has been shown, using a Room DAO on the IO
 * dispatcher and posting results to the main thread. The query reports false only after
 * setMeHasShownRecommendRoom has stored a row for the current user id.
 */
package com.valtemex.melody.utils.db.first_recommend_room

import com.valtemex.melody.MainApplication
import com.valtemex.melody.account.AccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object RecommendRoomDialogManager {
    fun queryIfMeHasShownRecommendRoom(callback: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // If the DAO is null the block is skipped and callback is never invoked.
            MainApplication.getInstance().database.firstRecommendRoomDao()?.run {
                if (find(AccountManager.currentUserInfo.userId) == null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        callback(true)
                    }
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        callback(false)
                    }
                }
            }
        }
    }

    /**
     * 当前用户已经提示过推荐房间
     */
    fun setMeHasShownRecommendRoom() {
        GlobalScope.launch(Dispatchers.IO) {
            MainApplication.getInstance().database.firstRecommendRoomDao()?.run {
                insert(AccountManager.currentUserInfo.userId, System.currentTimeMillis())
            }
        }
    }
}
