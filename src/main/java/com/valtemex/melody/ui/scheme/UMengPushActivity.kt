/*
 * Handles a tap on a push notification. onMessage records "push" as the launch source, adds this
 * activity to ActivityStackManager, routes to the home screen, and one second later hands the
 * payload's extra object to PushParser. The activity joins the stack in onMessage and is removed
 * in both onPause and onDestroy.
 */
package com.valtemex.melody.ui.scheme

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.umeng.message.UmengNotifyClickActivity
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.push.PushParser
import com.valtemex.melody.utils.router.Routers
import app.api.ActivityConstants.AppConfig
import org.json.JSONObject

class UMengPushActivity : UmengNotifyClickActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scheme)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackManager.removeActivity(this, false)
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        // 标记一下走友盟推送了
        MainApplication.getInstance().markLaunchSource("push")

        ActivityStackManager.addActivity(this)

        val body = intent?.getStringExtra("body")
        Log.i("TAG", "body:$body")

        // Home is opened first. The parse is posted to the main looper a second later, so it runs
        // after home routing has started.
        Routers.toHome(this)

        if (!TextUtils.isEmpty(body)) {
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    // Only the "extra" object of the body is used. If it is absent, the !! throws
                    // and the catch below drops the click without routing further.
                    val jsonExtra = JSONObject(body.toString()).optJSONObject("extra")!!.toString()
                    PushParser.parseNotificationClick(jsonExtra, AppConfig.notificationClickParam)
                } catch (e: Throwable) {
                    //to nothing
                }
            }, 1000)
        }
    }

    override fun onPause() {
        super.onPause()
        ActivityStackManager.removeActivity(this, true)
    }
}
