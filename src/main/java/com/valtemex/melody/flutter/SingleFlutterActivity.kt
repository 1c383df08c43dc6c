/*
 * Hosts a Flutter screen on an engine supplied by EngineBindings and answers that engine's
 * callbacks with native data and navigation. onCreate reads the intent extras before touching
 * engineBindings, because the lazy property takes entrypoint only once. The current token is
 * pushed over the channel on every resume, and the bindings are detached after the activity is
 * destroyed.
 */
package com.valtemex.melody.flutter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.web.pictureview.PictureWatcher
import com.valtemex.melody.utils.router.Routers
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class SingleFlutterActivity: FlutterActivity(), EngineBindingsDelegate {

    var entrypoint: String = ""
    var aiUserId: Long = 0

    /**
     * The bindings are built on first access with whatever entrypoint holds then; later changes to
     * entrypoint are not seen.
     */
    val engineBindings: EngineBindings by lazy {
        EngineBindings(this, this, entrypoint)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val tag = intent.getStringExtra("entrypoint")
        // A missing extra falls back to the "main" entrypoint.
        entrypoint = tag ?: "main"

        // This stays 0 when the intent carries no aiUserId.
        aiUserId = intent.getLongExtra("aiUserId", 0)

        // the engine has to be attached before FlutterActivity asks for it
        engineBindings.attach()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        engineBindings.detach()
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so the Flutter side gets the current token whenever the screen
        // returns.
        engineBindings.channel.invokeMethod("updateToken", AccountManager.getToken())

    }

    /**
     * Packs the request headers and base URL into one JSON object, shaped as {"headers": {...},
     * "baseUrl": ...}.
     */
    override fun fetchNativeData(): String {
        val userData = mutableMapOf<String, Any?>()
        val headerMaps = RequestManager.getInstance().createHeaders()
        userData["headers"] = headerMaps
        userData["baseUrl"] = RequestManager.getBaseUrl()
        return JSON.toJSONString(userData)
    }

    override fun fetchAiUserId(): Long {
        return aiUserId
    }

    /**
     * Starts MainActivity without finishing this screen.
     */
    override fun onNext() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun downloadImage(url: String) {
        PictureWatcher.show(this, url)
    }

    override fun openWeb(url: String) {
        Routers.openTokenWeb(this, url)
    }

    override fun jumpToRecharge() {
        Routers.openPayBonusPage(this)
    }

    override fun closeNativePage() {
        finish()
    }

}
