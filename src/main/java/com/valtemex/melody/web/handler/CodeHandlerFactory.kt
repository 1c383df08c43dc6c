package com.valtemex.melody.web.handler

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Runs JavaScript in the app's open H5 pages. A page's WebView is registered while its activity
 * lives; code is addressed by the url the page shows.
 */
object CodeHandlerFactory {

    private val mWebViews = ArrayList<WebView>()
    private val mMainHandler = Handler(Looper.getMainLooper())

    fun register(webView: WebView) {
        if (!mWebViews.contains(webView)) {
            mWebViews.add(webView)
        }
    }

    fun unregister(webView: WebView) {
        mWebViews.remove(webView)
    }

    /**
     * Evaluates jsCode in every open page showing url; pages showing another url are left alone.
     * WebView calls happen on the main thread.
     */
    fun loadJsCode(url: String, jsCode: String) {
        mMainHandler.post {
            mWebViews.filter { it.url == url }.forEach { webView ->
                val script = if (jsCode.startsWith(JS_SCHEME)) jsCode else JS_SCHEME + jsCode
                webView.loadUrl(script)
                SensorsDataAutoTrackHelper.loadUrl2(webView, script)
            }
        }
    }

    private const val JS_SCHEME = "javascript:"
}
