package com.valtemex.melody

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.db.AppDatabase
import com.valtemex.melody.utils.log.LogRecorder
import com.valtemex.melody.utils.manager.NetworkManager
import com.valtemex.melody.utils.push.PushHelper

/**
 * The application: sets up storage, logging, routing, push and IM once per process and gives the
 * rest of the app its context and its Room database.
 */
class MainApplication : Application() {

    companion object {
        private lateinit var sInstance: MainApplication

        @JvmStatic
        fun getInstance(): MainApplication = sInstance
    }

    /**
     * Built on first use, so the start does not open the database file.
     */
    val database: AppDatabase by lazy {
        AppDatabase.create(this)
    }

    /**
     * Where the current launch came from, e.g. "push" for a notification click; "" for a normal
     * start.
     */
    var launchSource: String = ""
        private set

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        // KVPrefs comes first: logging, the account and push all read their settings from it.
        KVPrefs.initialize(this)
        LogRecorder.init(this)
        DisplayUtil.initialize(this)
        AccountManager.initialization()
        ARouter.init(this)
        // Push is only pre-initialised here; the main process registers after login
        // (PushHelper.init), child processes register inside preInit.
        PushHelper.preInit(this)
        NetworkManager.getInstance(this)
        EmHelper.getInstance().init()
    }

    fun markLaunchSource(source: String) {
        launchSource = source
    }
}
