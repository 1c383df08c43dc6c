/*
 * Lets the user close this screen or skip the voice test. Tapping skip shows a loading indicator
 * and asks LoginViewModel to skip, and the observed skipTestVoiceResult settles the outcome. On
 * success the activity closes and posts a skip event on LiveEventBus for any subscriber. On
 * failure it hides the loading and shows an error toast.
 */
package com.valtemex.melody.ui.login

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import app.login.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_appeal.*

class AppealActivity : BaseActivity() {
    private lateinit var mLoginViewModel: LoginViewModel
    override fun getLayoutId(): Int {
        return R.layout.activity_appeal
    }

    override fun doInit() {
        super.doInit()
        v_bg.visibility = View.GONE
        mLoginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        // Observing with this activity as lifecycle owner ties result delivery to the activity's
        // lifecycle, so the result handler only runs while it is active.
        mLoginViewModel.skipTestVoiceResult.observe(this, this::onLoginResult)
        iv_page_back.imageTintList = ColorStateList.valueOf(Color.WHITE)
        iv_page_back.setOnSingleClickListener {
            finish()
        }
        tv_skip.setOnSingleClickListener {
            showLoading()
            mLoginViewModel.skipTestVoice()
        }
    }

    private fun onLoginResult(result: WrapResult<Any>) {
        hideLoading()
        if (result.isSuccess()) {
            finish()
            LiveEventBus.get().with("huawei_skip_test_voice").post()
        } else {
            // Falls back to the generic network-error string when the result has no exception or
            // the exception has no message.
            val message = result.exception?.message ?: getString(R.string.net_error)
            showToast(message)
        }
    }
}
