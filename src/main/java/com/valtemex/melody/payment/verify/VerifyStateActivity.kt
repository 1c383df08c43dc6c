/*
 * Runs real-name verification on one screen. A verified account sees its masked certificate
 * details, and an unverified one gets a form. Each step goes through PayViewModel and resumes in
 * an observer set up in doInit. Submitting the form asks for a certify id, that observer starts
 * face verification with it, a face success asks the server for the result, and the result
 * observer closes the screen on a pass. Every failure along the way ends in onVerifyFailed, which
 * hides the loading shown on submit.
 */
package com.valtemex.melody.payment.verify

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.pay.coin.PayViewModel
import app.verify.dialog.FaceVerifier
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.TitleBar

/**
 * 实名认证：已认证时显示认证信息；未认证时填写姓名和证件号，服务端给出认证 id 后做人脸核验，
 * 核验通过后由服务端确认结果，并刷新账号。
 */
@Route(path = "/app/verify/profile")
class VerifyStateActivity : BaseActivity() {

    private lateinit var mPayViewModel: PayViewModel

    override fun getLayoutId(): Int = R.layout.activity_verify_state

    override fun getPageName(): String = "VerifyStateActivity"

    override fun isTitleBarVisible(): Boolean = false

    override fun isSwipeBackEnabled(): Boolean = true

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.real_name_verify))
        mPayViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        observeViewModel()

        // Any non-zero certType counts as verified; only 0 shows the form.
        if (AccountManager.currentUserInfo.certType != 0) {
            showVerified()
            mPayViewModel.getCertInfo()
        } else {
            showForm()
        }
    }

    private fun observeViewModel() {
        mPayViewModel.certInfoLiveData.observe(this, Observer {
            val info = it.result
            // The fields stay as laid out when the request fails or returns no info.
            if (it.isSuccess && info != null) {
                findViewById<TextView>(R.id.tv_cert_name).text = maskName(info.certName)
                findViewById<TextView>(R.id.tv_cert_no).text = maskCertNo(info.certNo)
            }
        })
        mPayViewModel.certIdLiveData.observe(this, Observer {
            val certId = it.result?.certifyId
            // A success without a certify id is treated as a failure as well.
            if (!it.isSuccess || certId.isNullOrEmpty()) {
                onVerifyFailed(it.exception?.message)
                return@Observer
            }
            // Face success only means the check finished. Whether it passed is decided by the
            // server through getVerifyResult.
            FaceVerifier.startFaceVerify(
                this,
                certId,
                onSuccess = { mPayViewModel.getVerifyResult(certId) },
                onError = { onVerifyFailed(null) }
            )
        })
        mPayViewModel.faceResultLiveData.observe(this, Observer {
            // Only an explicit passed of true counts. False or null shows the failure toast and
            // leaves the form open for another try.
            if (it.isSuccess && it.result?.passed == true) {
                hideLoading()
                showToast(R.string.verify_success)
                AccountManager.refreshUserInfo()
                finish()
            } else {
                onVerifyFailed(it.exception?.message)
            }
        })
    }

    private fun showVerified() {
        findViewById<View>(R.id.ll_verified).visibility = View.VISIBLE
        findViewById<View>(R.id.ll_form).visibility = View.GONE
    }

    private fun showForm() {
        findViewById<View>(R.id.ll_verified).visibility = View.GONE
        findViewById<View>(R.id.ll_form).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_submit).setOnSingleClickListener {
            val name = findViewById<EditText>(R.id.et_cert_name).text.toString().trim()
            val certNo = findViewById<EditText>(R.id.et_cert_no).text.toString().trim()
            // Both fields are required. Input of only spaces counts as empty, and no request is
            // sent.
            if (name.isEmpty() || certNo.isEmpty()) {
                showToast(R.string.please_input_cert_info)
                return@setOnSingleClickListener
            }
            showLoading(false)
            // The loading shown here is hidden only by a pass or by onVerifyFailed.
            mPayViewModel.getVerifyCertId(name, certNo, FaceVerifier.getMetaInfo(this))
        }
    }

    private fun onVerifyFailed(message: String?) {
        hideLoading()
        showToast(message ?: getString(R.string.verify_failed))
    }

    /** Only the last character of the name is shown. */
    private fun maskName(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        // For example, a three-character name becomes two stars plus its last character, and a
        // one-character name is shown unchanged.
        return "*".repeat(name.length - 1) + name.last()
    }

    /** Only the first and the last character of the number are shown. */
    private fun maskCertNo(certNo: String?): String {
        if (certNo.isNullOrEmpty()) return ""
        // Numbers of one or two characters are fully starred, so the kept first and last
        // characters never overlap.
        if (certNo.length <= 2) return "*".repeat(certNo.length)
        // For example, an 18-character number keeps its first and last characters with 16 stars
        // between them.
        return certNo.first() + "*".repeat(certNo.length - 2) + certNo.last()
    }
}
