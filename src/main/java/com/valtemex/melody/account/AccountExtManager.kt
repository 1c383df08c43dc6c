/*
 * Keeps the current user's extended profile cached in memory and stored as JSON under
 * "MY_EXT_INFO"; reads load it from storage on first use, and writes update both copies.
 */
package com.valtemex.melody.account

import android.util.Log
import com.google.gson.Gson
import com.valtemex.melody.api.restapi.model.UserProfileExtBean
import com.valtemex.melody.utils.KVPrefs

object AccountExtManager {

    private var mSelfExtInfo: UserProfileExtBean? = null


    fun getCurrentExtInfo(): UserProfileExtBean {
        if (mSelfExtInfo == null) {
            val infoStr = KVPrefs.getString("MY_EXT_INFO", null)
            mSelfExtInfo = Gson().fromJson(infoStr, UserProfileExtBean::class.java)
        }
        // When nothing is stored, Gson yields null, so the default bean is returned but not cached
        // and storage is read again on the next call.
        return mSelfExtInfo ?: UserProfileExtBean.genDefaultExtBean()
    }

    fun setCurrentExtInfo(userProfileExtBean: UserProfileExtBean) {
        Log.i("TAG", "setCurrentExtInfo: ${userProfileExtBean.coinAgent} - ${userProfileExtBean.needCoinAgent}")

        this.mSelfExtInfo = userProfileExtBean
        KVPrefs.putString("MY_EXT_INFO", Gson().toJson(userProfileExtBean))
    }
}
