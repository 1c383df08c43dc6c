package com.valtemex.melody.payment.webView

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import app.api.ActivityConstants
import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.web.handler.CodeHandlerFactory
import com.valtemex.melody.weiget.TitleBar

/**
 * 带登录态的 H5 页面：打开 ArgKeys keyUrl 的地址，标题为 keyTitle；isFullScreen 为 true 时不显示标题栏。
 * 页面加载完后把当前账号的 token 写入页面。页面通过 "android" 对象调用原生：选图上传、开始 AI 画图、
 * 关闭页面。
 */
@Route(path = "/app/token/h5")
class DataWebViewActivity : BaseWebActivity() {

    var webView: WebView? = null
        private set

    override fun getLayoutId(): Int = R.layout.activity_data_web_view

    override fun getPageName(): String = "DataWebViewActivity"

    override fun isTitleBarVisible(): Boolean = false

    override fun fullScreen(): Boolean = intent.getBooleanExtra(KEY_FULL_SCREEN, false)

    override fun findWebView(): WebView? = webView

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun doInit() {
        super.doInit()
        val url = intent.getStringExtra(ActivityConstants.keyUrl) ?: ""
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        if (fullScreen()) {
            titleBar.visibility = View.GONE
        } else {
            titleBar.setTitle(intent.getStringExtra(ActivityConstants.keyTitle) ?: "")
        }

        val web = findViewById<WebView>(R.id.web_view)
        webView = web
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.addJavascriptInterface(JsBridge(), JS_BRIDGE_NAME)
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                TrendLog.d("with_webView", "load $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Without a title given, the page's own title is shown.
                if (!fullScreen() && intent.getStringExtra(ActivityConstants.keyTitle).isNullOrEmpty()) {
                    titleBar.setTitle(view?.title ?: "")
                }
                url?.let { CodeHandlerFactory.loadJsCode(it, "token ='${AccountManager.getToken()}'") }
            }
        }
        CodeHandlerFactory.register(web)
        web.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(web, url)
    }

    override fun onBackPressed() {
        // Back goes back within the page's history first.
        val web = webView
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.let {
            CodeHandlerFactory.unregister(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }

    /**
     * What the page may ask of the app; calls arrive on a WebView thread and are moved to the main
     * thread.
     */
    inner class JsBridge {

        /** Pick a picture from the album; it is uploaded and handed to uploadImageResult. */
        @JavascriptInterface
        fun uploadImage() {
            runOnUiThread { clickPicSelectAction() }
        }

        /** The page started an AI drawing; it is cancelled if the page closes before it ends. */
        @JavascriptInterface
        fun drawingStart(id: String) {
            runOnUiThread { didChangeDrawingId(id) }
        }

        /** The drawing ended, so closing the page has nothing to cancel. */
        @JavascriptInterface
        fun drawingEnd() {
            runOnUiThread { didChangeDrawingId("") }
        }

        @JavascriptInterface
        fun closePage() {
            runOnUiThread { finish() }
        }
    }

    companion object {
        const val KEY_FULL_SCREEN = "isFullScreen"
        private const val JS_BRIDGE_NAME = "android"
    }
}
