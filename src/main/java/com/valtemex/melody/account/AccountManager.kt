/*
 * Holds the signed-in account's state in memory and mirrors it to KVPrefs. The user profile, login
 * token and global setting are each read from storage on first access and cached in a field; the
 * setting config is taken from the profile. setCurrentUserInfo is where a new profile is stored:
 * it writes the JSON, refreshes the setting-config cache, starts the chat login when logged in and
 * notifies listeners. logout clears the profile and token caches and their stored values, wipes
 * the local database on a background thread and ends the chat session. getDeviceId can fall back
 * to a uuid only after initialization has created one.
 */
package com.valtemex.melody.account

import android.util.Log
import com.google.gson.Gson
import com.valtemex.melody.MainApplication
import com.valtemex.melody.account.group.GroupManager
import com.valtemex.melody.api.restapi.model.GlobalSetting
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.im.em.EmLoginHelper
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.KVPrefs
import app.core.common.api.ApiPrefs
import app.player.PlayerManager
import app.ui.minibar.FeatureGate
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.UUID
import kotlin.jvm.JvmStatic

object AccountManager {

    /**
     * Null until loaded from "user_info" or set, and null again after logout, so the next read
     * goes back to storage.
     */
    private var mCurrentUserInfo: UserInfo? = null
    private var mGlobalSetting: GlobalSetting? = null
    private var mSettingConfig: SettingConfig? = null
    private var mToken: String? = null
    /**
     * Kept only in memory; getDeviceId reads the stored "umeng_device_token" key, not this field.
     */
    private var mUmDeviceToken: String? = null
    /**
     * setCurrentUserInfo calls these in registration order; a listener added twice is called
     * twice, and removeListener drops one occurrence at a time.
     */
    private val listeners = ArrayList<AccountChangeListener>()

    @JvmStatic
    fun putUmDeviceToken(deviceToken: String) {
        mUmDeviceToken = deviceToken
    }

    fun getDeviceId(): String {
        // Prefers the stored push device token and falls back to the uuid only when the token is
        // empty.
        var deviceToken = KVPrefs.getString("umeng_device_token", "")
        if (deviceToken.isEmpty()) {
            deviceToken = KVPrefs.getString("uuid", "")
        }
        return deviceToken
    }

    private fun genUUIDIfNotExist() {
        val uuid = KVPrefs.getString("uuid", "")
        // A uuid is generated only when none is stored, so later calls keep the first one.
        if (uuid.isEmpty()) {
            KVPrefs.putString("uuid", UUID.randomUUID().toString())
        }
    }

    fun addListener(listener: AccountChangeListener) {
        listeners.add(listener)
    }

    val currentUserInfo: UserInfo
        get() {
        // Gson returns null for null input, so with nothing stored the field stays null, storage
        // is read again on the next access, and a fresh empty user is returned each time without
        // being cached.
        if (mCurrentUserInfo == null) {
            val userInfoJsonStr = KVPrefs.getString("user_info", null)
            mCurrentUserInfo = Gson().fromJson(userInfoJsonStr, UserInfo::class.java)
        }
        return mCurrentUserInfo ?: UserInfo.genEmptyUser()
    }

    fun getGlobalSetting(): GlobalSetting? {
        if (mGlobalSetting == null) {
            try {
                // Parse errors are caught, so a corrupt stored setting yields null instead of a
                // crash, and a null result is retried on the next call.
                val json = KVPrefs.getString(ApiPrefs.Keys.GLOBAL_SETTING.value(), "")
                mGlobalSetting = Gson().fromJson(json, GlobalSetting::class.java)
            } catch (e: Throwable) {
                mGlobalSetting = null
            }
        }
        return mGlobalSetting
    }

    fun getGroup(): Int {
        return KVPrefs.getInt("group", -1)
    }

    fun getSettingConfig(): SettingConfig? {
        if (mSettingConfig == null) {
            try {
                // Cached until setCurrentUserInfo stores a new user, which also refreshes this value.
                mSettingConfig = currentUserInfo.userSetting
            } catch (e: Throwable) {
            }
        }
        return mSettingConfig
    }

    fun getToken(): String {
        // An empty cache reloads from storage on every call, so after logout the token stays empty
        // until setToken stores a new one.
        if (mToken == null || mToken!!.isEmpty()) {
            val tokenStr = KVPrefs.getString("login_token", "")
            mToken = tokenStr
        }
        return mToken!!
    }

    fun getUmDeviceToken(): String {
        return mUmDeviceToken ?: ""
    }

    fun hasInfo(): Boolean {
        try {
            if (mCurrentUserInfo == null) {
                val userInfoJsonStr = KVPrefs.getString("user_info", null)
                mCurrentUserInfo = Gson().fromJson(userInfoJsonStr, UserInfo::class.java)
            }
        } catch (e: Throwable) {
        }
        // Unlike currentUserInfo, parse errors are swallowed here and the result is false rather
        // than an empty user.
        return mCurrentUserInfo != null
    }

    fun initialization() {
        genUUIDIfNotExist()
        GroupManager.genRandomGroupIfNotExist()
    }

    fun isListener(role: Int?): Boolean {
        // True only for a role of exactly 10; a null role gives false. isOwner follows the same
        // rule with 40.
        return role != null && role == 10
    }

    fun isLogin(): Boolean {
        return KVPrefs.getBoolean("isLogin", false)
    }

    fun isOwner(role: Int?): Boolean {
        return role != null && role == 40
    }

    fun isPublisher(): Boolean {
        // Reads only the in-memory profile, so it is false until currentUserInfo, hasInfo or
        // setCurrentUserInfo has loaded one. isSelf follows the same rule.
        return mCurrentUserInfo?.isPublisher() ?: false
    }

    fun isReviewLogin(): Boolean {
        return KVPrefs.getBoolean("isReviewLogin", false)
    }

    fun isSelf(userId: Long): Boolean {
        return mCurrentUserInfo != null && mCurrentUserInfo!!.userId == userId
    }

    fun logout() {
        // The settings caches are not reset here; the token cache is, so no request carries the old
        // token after logout.
        mCurrentUserInfo = null
        mToken = null
        FeatureGate.setEnabled(false)
        KVPrefs.putStringImme("user_info", "")
        KVPrefs.putStringImme("login_token", "")
        KVPrefs.putBooleanImme("isLogin", false)
        KVPrefs.putBooleanImme("isReviewLogin", false)
        KVPrefs.putStringImme("em_chat_id", "")
        // Clearing the tables is started and not awaited, so logout returns before the database is
        // empty.
        Thread {
            MainApplication.getInstance().database.clearAllTables()
        }.start()
        EmHelper.getInstance().logout()
    }

    fun logoutAndQuitChannels() {
        // 退出登录则销毁所有频道
        PlayerManager.leaveAllChannel()
        logout()
        MainActivity.speakSwitch.setEnabled(false)
    }

    /**
     * Fetches the signed-in user's profile again and stores it; the listeners run on the main
     * thread. A failed request keeps the stored user.
     */
    fun refreshUserInfo() {
        // Launched in GlobalScope, so the request is not tied to any screen's lifetime.
        GlobalScope.launch {
            val response = RequestManager.getInstance().apiService.getUserProfile().dataConvert()
            if (response.isSuccess()) {
                response.result?.let {
                    withContext(Dispatchers.Main) {
                        setCurrentUserInfo(it)
                    }
                }
            }
        }
    }

    fun removeListener(listener: AccountChangeListener) {
        listeners.remove(listener)
    }

    fun setCurrentUserInfo(userInfo: UserInfo) {
        Log.i("TAG", "setCurrentUserInfo :" + userInfo.nickname)
        mCurrentUserInfo = userInfo
        mSettingConfig = userInfo.userSetting
        KVPrefs.putString("user_info", Gson().toJson(userInfo))
        // A signed-in account holds its chat session: the kept profile's chat credentials sign it in.
        if (isLogin() && !EmHelper.getInstance().isLogin) {
            // The chat uid and password are passed as null when the profile has no ext.
            EmLoginHelper.login(userInfo.ext?.hxUid, userInfo.ext?.hxPassword, null)
        }
        for (listener in listeners) {
            listener.onAccountChange(userInfo)
        }
    }

    fun setGlobalSetting(it: GlobalSetting) {
        mGlobalSetting = it
    }

    fun setToken(token: String?) {
        KVPrefs.putString("login_token", token)
        mToken = token
        // The refresh time is stored in epoch milliseconds alongside the token. A null token
        // leaves mToken null, so getToken reloads from storage.
        KVPrefs.putLong("refresh_login_token_time", System.currentTimeMillis())
        Log.i("TAG", "Token refresh token")
    }

    fun updateSettingConfig(settingConfig: SettingConfig) {
        // Only applies when a profile is in memory or storage; otherwise the new config is
        // dropped. The cached UserInfo is changed in place and then goes through
        // setCurrentUserInfo, so it is persisted, may start the chat login and reaches every
        // listener.
        if (hasInfo()) {
            var userInfo = AccountManager.currentUserInfo
            userInfo.userSetting = settingConfig
            AccountManager.setCurrentUserInfo(userInfo)
        }
    }

}
