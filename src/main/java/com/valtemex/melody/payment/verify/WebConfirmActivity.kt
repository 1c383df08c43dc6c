/*
 * Shows the host agreement page in a WebView and records the user's consent. The version to agree
 * to comes from the intent, or else from AgreementStore. Confirming sends that version; when none
 * is known, it first asks for the newest one, whose observer saves it and then sends the consent.
 * Both observers pass failures to onConfirmFailed, which re-enables the button disabled on tap. A
 * successful consent ends in onAgreed, which may open VerifyStateActivity before finishing.
 */
package com.valtemex.melody.payment.verify

import android.annotation.SuppressLint
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.pay.coin.PayViewModel
import app.verify.dialog.AgreementStore
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.payment.webView.BaseWebActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.TitleBar

/**
 * 主播协议确认页：显示协议，确认后记录同意的版本；需要实名认证时接着打开认证页。
 * 参数：EXTRA_PROTOCOL_VERSION 协议版本（不传时用已知的最新版本），EXTRA_NEED_TO_SHOW_VERIFY 确认后是否去认证。
 */
class WebConfirmActivity : BaseWebActivity() {

    private lateinit var mPayViewModel: PayViewModel
    private var mWebView: WebView? = null
    /**
     * Null or empty means no version is known. The version observer fills it in once the server
     * supplies one.
     */
    private var mVersion: String? = null

    override fun getLayoutId(): Int = R.layout.activity_web_confirm

    override fun getPageName(): String = "WebConfirmActivity"

    override fun isTitleBarVisible(): Boolean = false

    /**
     * Gives the base class the WebView created in doInit. It is null before that and after
     * onDestroy.
     */
    override fun findWebView(): WebView? = mWebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun doInit() {
        super.doInit()
        mPayViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        // An empty extra counts as missing and falls back to the stored version.
        mVersion = intent.getStringExtra(ActivityConstants.EXTRA_PROTOCOL_VERSION)
            ?.takeIf { it.isNotEmpty() } ?: AgreementStore.getVersion()

        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.host_agreement))
        val web = findViewById<WebView>(R.id.web_view)
        mWebView = web
        web.settings.javaScriptEnabled = true
        // A plain client keeps page navigation inside this WebView instead of handing links to
        // another app.
        web.webViewClient = WebViewClient()
        val url = getString(R.string.agreement_web)
        web.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(web, url)

        mPayViewModel.agreementVersionData.observe(this, Observer {
            val version = it.result?.version
            if (it.isSuccess && !version.isNullOrEmpty()) {
                // Saved before agreeing, so a later launch without the extra already knows this
                // version, even if the consent call fails.
                AgreementStore.saveAgreementVersion(version)
                mVersion = version
                mPayViewModel.sendAgreeAgreement(version)
            } else {
                onConfirmFailed(it.exception?.message)
            }
        })
        mPayViewModel.agreementStateData.observe(this, Observer {
            if (it.isSuccess) {
                onAgreed()
            } else {
                onConfirmFailed(it.exception?.message)
            }
        })

        val confirm = findViewById<TextView>(R.id.tv_confirm)
        confirm.setOnSingleClickListener {
            // Disabled until a result arrives, so repeated taps can't send duplicate requests.
            // Only a failure re-enables it, because success finishes the screen.
            confirm.isEnabled = false
            val version = mVersion
            // Without a known version the newest one is fetched first and then agreed to.
            if (version.isNullOrEmpty()) {
                mPayViewModel.sendAgreementVersion()
            } else {
                mPayViewModel.sendAgreeAgreement(version)
            }
        }
    }

    private fun onAgreed() {
        // The profile's hasNewAgreement is what going live reads.
        AccountManager.refreshUserInfo()
        // Verification opens only when the caller asked for it, since the flag defaults to false.
        if (intent.getBooleanExtra(ActivityConstants.EXTRA_NEED_TO_SHOW_VERIFY, false)) {
            startActivity(Intent(this, VerifyStateActivity::class.java))
        }
        finish()
    }

    private fun onConfirmFailed(message: String?) {
        findViewById<TextView>(R.id.tv_confirm).isEnabled = true
        showToast(message ?: getString(R.string.net_error))
    }

    override fun onDestroy() {
        // Destroyed before super, and the reference is dropped, so findWebView returns null
        // afterwards.
        mWebView?.destroy()
        mWebView = null
        super.onDestroy()
    }
}
