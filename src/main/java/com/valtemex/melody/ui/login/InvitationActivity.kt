/*
 * Lets the user enter an invitation code and sends it for verification as soon as every digit is
 * filled in. InviteCodeViewModel returns the verify result. Success plays a staggered alpha
 * sequence on the root layout and routes home when it ends. Failure shakes the input and shows a
 * toast. A second path starts in onActivityResult: a returned avatar and name are sent as a
 * profile update through UserProfileViewModel, and success there uses the same exit sequence.
 * onCreate must create codeViewModel before observeViewModels subscribes to it, and
 * observeViewModels is also where editViewModel gets created.
 */
package com.valtemex.melody.ui.login

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.tuo.customview.VerificationCodeView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.StatusBean
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.anim.AlphaOrderAnim
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.extension.shake
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import app.api.ActivityConstants
import app.login.viewmodel.InviteCodeViewModel
import app.profile.viewmodel.UserProfileViewModel
import kotlinx.android.synthetic.main.activity_invitation.*

@Route(path = "/app/invite/code")
class InvitationActivity : BaseActivity() {

    // Assigned in onCreate before any observer attaches. Calls made through ?. do nothing while it
    // is null.
    private var codeViewModel: InviteCodeViewModel? = null
    // Created inside observeViewModels, not in onCreate. An update in onActivityResult therefore
    // depends on onCreate having run first.
    private var editViewModel: UserProfileViewModel? = null
    // Launch origin, read from the KEY_FROM extra. It only feeds the tracking label in source.
    private var from = 0
    // Tracking label passed to trackClickInvitation when the skip button is tapped.
    private var source = "UNKNOWN"
    // Request code that onActivityResult checks before it reads profile data. getReqVoice also
    // exposes it.
    private val reqVoice = 0
    private var countdownSeconds = 120

    public override fun getLayoutId(): Int = R.layout.activity_invitation

    override fun isTitleBarVisible(): Boolean = false

    override fun getPageName(): String = "InvitationActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        codeViewModel = ViewModelProvider(this).get(InviteCodeViewModel::class.java)
        // When the extra is missing, this defaults to FROM_LOGIN, so source becomes LOGIN.
        from = intent.getIntExtra(
            ActivityConstants.KEY_FROM,
            ActivityConstants.FROM_LOGIN
        )
        // For example, FROM_EDIT maps to EDIT, and any value other than the two known constants
        // maps to UNKNOWN.
        source = when (from) {
            ActivityConstants.FROM_LOGIN -> TrackingSource.LOGIN
            ActivityConstants.FROM_EDIT -> TrackingSource.EDIT
            else -> TrackingSource.UNKNOWN
        }
        // The views are wired up before the observers and the fade-in start.
        initView()

        observeViewModels()
        fadeInRoot()
    }

    private fun observeViewModels() {
        // verify
        codeViewModel?.verifyResult()?.observe(
            this,
            Observer { result ->
                if (result.isSuccess() && result.getResult() != null) {
                    // The route to home and the finish run in the animation's onEnd callback, so
                    // they happen only after the fade sequence finishes.
                    playExitAnimAndFinish()
                } else {
                    notifyVerifyFailure(result)
                }
            }
        )

        // edit response
        editViewModel = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        // Both branches hide the loading indicator that onActivityResult showed before it sent the
        // update.
        editViewModel?.updateResult?.observe(
            this,
            Observer { result: WrapResult<Any> ->
                hideLoading()
                if (result.isSuccess()) {
                    Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show()
                    playExitAnimAndFinish()
                } else {
                    // Falls back to the fixed text when there is no exception or its message is
                    // null.
                    Toast.makeText(this, result.getException()?.message ?: "更新失败", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the field takes focus again each time the screen becomes
        // visible.
        et.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    private fun playExitAnimAndFinish() {
        // With a 500 ms delay, a 250 ms interval and a 500 ms duration, the home route and finish
        // run only in onEnd, after the whole sequence has played.
        AlphaOrderAnim()
            .bindViews(cl_root)
            .delay(500)
            .interval(250.toLong())
            .isDoShowAnim(false)
            .duration(500)
            .onEnd {
                Routers.toHome(this)
                finish()
            }
            .doAlphaAnim()
    }

    private fun fadeInRoot() {
        // The root goes from alpha 0 to 1 over 400 ms after a 400 ms start delay, so it is fully
        // shown about 800 ms after onCreate.
        val fadeIn = ObjectAnimator.ofFloat(cl_root, "alpha", 0.0f, 1.0f).apply {
            duration = 400
            startDelay = 400
            interpolator = AccelerateDecelerateInterpolator()
        }
        fadeIn.start()
    }

    private fun openRegister(type: Int) {
        // The type argument is not read. Every call opens the same register route.
        Routers.toRegisterActivity(this)
    }

    private fun notifyVerifyFailure(result: WrapResult<StatusBean>) {
        // Shake the code input view
        vcv.shake()
        // Show toast with error message
        val message = result.getException()?.message ?: getString(R.string.invitation_code_verify_failed)
        // Uses the server's exception message when present, otherwise the string resource.
        showToast(message)
    }

    private fun initView() {
        // 调整标题栏位置
        (findViewById<View>(R.id.title_bar).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            StatusBarCompat.getStatusBarHeight(this)

        iv_page_back.imageTintList = ColorStateList.valueOf(Color.WHITE)

        // 初始化验证码输入框
        vcv.setInputCompleteListener(
            object : VerificationCodeView.InputCompleteListener {
                override fun inputComplete() {
                    // Only a full code is verified. For example, with etNumber 6, five characters
                    // return early and nothing is sent.
                    if (vcv.inputContent.length != vcv.etNumber) return
                    codeViewModel?.verifyInviteCode(vcv.inputContent)
                }

                override fun deleteContent() {
                }
            },
        )

        // 初始化直接登录
        btn_jump_to_login.setOnSingleClickListener {
            // Logs the click with action 0 and the origin label before leaving the screen.
            trackClickInvitation(source, 0)
            startActivity(
                Intent(this@InvitationActivity, MainActivity::class.java).apply {
                    // Starts MainActivity with FLAG_ACTIVITY_NEW_TASK and does not finish this
                    // activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )
        }
    }

    fun getReqVoice() = reqVoice

    fun trackClickInvitation(source: String, resCode: Int) {
        TrackingHelper.event(TrackingEvent.CLICK_INVITATION)
            .addParams(TrackingKey.SOURCE, source)
            .addParams(TrackingKey.ACTION, resCode)
            .track()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold: a cancelled result, or one with another request code, is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == reqVoice) {
            data?.let {
                val filePath = it.getStringExtra("avatar")
                val nickName = it.getStringExtra("name")
                // Only the avatar path and the name come from the returned Intent; the other three
                // fields are sent as empty strings.
                val timbreId = ""
                val bgUrl = ""
                val sign = ""
                // Paired with the hideLoading call in the updateResult observer.
                showLoading()
                editViewModel?.updateUserProfile(
                    UpdateUserProfileBody(
                        timbreId,
                        nickName,
                        filePath,
                        bgUrl,
                        sign,
                    ),
                )
            }
        }
    }
}
