package com.valtemex.melody.utils.autologin

import android.app.Activity
import com.valtemex.melody.utils.log.TrendLog

/**
 * Stand-in for the carrier's one-key login (the carrier confirms the phone number of the SIM and
 * hands out a login token). That service needs the carrier's SDK and a mobile network, which can't
 * be had here: it is never available, no carrier page is shown, and the login screens keep the
 * phone and verification-code form.
 */
object OneKeyLogin {
    private const val TAG = "OneKeyLogin"

    /**
     * Set once the push SDK was started after the user accepted the terms on a login page, so it
     * is started once per process.
     */
    var pushSdkInitialized = false

    /**
     * Prepares the carrier's service; here it only records that one-key login is not available.
     */
    fun init() {
        TrendLog.i(TAG, "one-key login is not available on this device")
    }

    /**
     * Opens the carrier's login page for [activity]. Returns false when one-key login can't run
     * (always, here), and the caller stays with the phone form.
     */
    fun genLoginPage(activity: Activity, gender: Int, fromInner: Boolean): Boolean {
        TrendLog.i(TAG, "no one-key login page for ${activity.javaClass.simpleName}")
        return false
    }
}
