/*
 * Drives the phone-number and verification-code login screen, gating every network action on the
 * privacy checkbox. Text watchers and the checkbox listener recompute the shared flags and call
 * updateLoginButton, which enables login only when the phone number is valid, the code is complete
 * and the privacy box is checked. Code requests and logins go through LoginViewModel. Its two
 * observed results drive the resend countdown, the toasts and finally the onNext callback. The
 * countdown runs on a Handler that onDestroyView clears, so no tick touches a destroyed view.
 */
package app.login

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import app.list.BaseFragment2
import app.login.viewmodel.LoginViewModel

import com.valtemex.melody.R
import com.valtemex.melody.MainApplication
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.autologin.OneKeyLogin
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.push.PushHelper
import com.valtemex.melody.utils.push.UMConfig
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.utils.tracking.TrackingType
import com.valtemex.melody.weiget.TitleBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.fragment_manual_login.*

/**
 * @Description: 手动登录页面,输入手机号验证码页面
 */
class ManualLoginFragment : BaseFragment2() {

    // Push setup runs on a worker thread through initPushSdk. It is triggered the first time the
    // privacy box is checked.
    object UmPushInitTask : Runnable {
        override fun run() {
            UMConfig.initUM()
            PushHelper.init(MainApplication.getInstance().applicationContext)
        }
    }

    private val logTag: String = ManualLoginFragment::class.java.simpleName
    private val verifyCodeLength = 4
    // Host-supplied continuation, invoked with the server's status only after a login returns both
    // a non-empty token and a non-null status. It does nothing until assigned.
    var onNext: (status: Int) -> Unit = { status -> }
    // Created without a looper argument, so it binds to the thread that constructs the fragment.
    // The countdown ticks are posted here.
    private val handler = Handler()
    private val totalCount = 60
    // Seconds left on the resend timer. It is reset to totalCount when the timer reaches zero, so
    // the next successful request starts again from 60.
    private var countdown = totalCount
    private var loginViewModel: LoginViewModel? = null
    // Set only by the code watcher, true when the input has exactly verifyCodeLength characters.
    private var verifyCodeComplete: Boolean = false

    // 区号
    val regionList = arrayOf("+86", "+65", "+62", "+886", "+60")
    // Defaults to the first code. It is replaced by the detected region if that region is in
    // regionList, or by the popup selection.
    private var selectedRegion: String = regionList[0]
    override fun getPageName(): String = "LoginManualFragment"
    override fun getLayoutId(): Int {
        return R.layout.fragment_manual_login
    }


    // Single place that decides login availability. A disabled button is both unclickable and half
    // transparent, matching the initial state set in onFragmentCreated.
    private fun updateLoginButton() {
        if (CommonUtil.isMobileNO(et_phone.text.toString()) && verifyCodeComplete && cb_privicy.isChecked) {
            tv_login.isClickable = true
            tv_login.alpha = 1f
        } else {
            tv_login.isClickable = false
            tv_login.alpha = 0.5f
        }
    }

    // Self-rescheduling one-second tick. Starting at 60, each tick decrements and shows the new
    // value, so 0 shows on the 60th tick and the resend button returns on the 61st, about 61
    // seconds after the request.
    private fun startCountdown() {
        handler.postDelayed(Runnable {
            if (isDetached) return@Runnable
            if (countdown == 0) {
                tv_timer.visibility = View.GONE
                tv_get_access_token.visibility = View.VISIBLE
                tv_get_access_token.text = getString(R.string.resend)
                countdown = totalCount
            } else {
                countdown--
                tv_timer.text = getString(R.string.verification_count_down, countdown)
                startCountdown()
            }
        }, 1000)

    }

    // The phone number is rechecked here even though the button is only enabled for a valid
    // number. Region and code are sent as entered, then the keyboard is hidden from both fields.
    private fun submitLogin() {
        if (CommonUtil.isMobileNO(et_phone.text.toString())) {
            loginViewModel?.login("${et_phone.text}", "${et_access_token.text}", selectedRegion)
            KeyboardUtils.hideKeyBoard(requireContext(), et_access_token)
            KeyboardUtils.hideKeyBoard(requireContext(), et_phone)
        } else {
            showToast(getString(R.string.please_input_correct_phone))
        }
    }

    /**
     * 初始化推送服务
     */
    private fun initPushSdk() {
        // The task object is shared, so every call starts a fresh thread that runs the same
        // initialisation.
        Thread(UmPushInitTask).start()
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // The ViewModel must exist before observeViewModel registers observers on its results.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        observeViewModel()
        setupPrivacyText()
        // The title bar is made transparent and its back arrow is tinted white but hidden.
        with(title_bar) {
            (findViewById<ImageView>(R.id.iv_page_back) as ImageView).imageTintList = ColorStateList.valueOf(Color.WHITE)
            setBackgroundAlpha(0f)
            (findViewById<ImageView>(R.id.iv_page_back) as ImageView).visibility = View.INVISIBLE
        }
        // Getting a code stays disabled until the phone watcher sees a valid number.
        tv_get_access_token.run {
            isEnabled = false
            isSelected = false
        }
        tv_login.run {
            alpha = 0.5f
            isClickable = false
        }

        // 获取验证码按钮点击
        tv_get_access_token.setOnSingleClickListener {
            if (!cb_privicy.isChecked) {
                showToast(resources.getString(R.string.privacy_notice))
                val shake = AnimationUtils.loadAnimation(requireContext(), R.anim.layout_shake)
                ll_privacy.startAnimation(shake)
                return@setOnSingleClickListener
            }
            // The checkbox is locked once a code is requested, so consent cannot be withdrawn
            // afterwards.
            loginViewModel?.requestVerifyCode("${et_phone?.text}", selectedRegion)
            cb_privicy.isClickable = false
        }

        // 协议选择点击
        ll_privacy.setOnClickListener {
            // Toggling here also fires the checkbox listener below, so a tap on the row records
            // the privacy event twice when it checks the box.
            cb_privicy.isChecked = !cb_privicy.isChecked
            trackPrivacyClick()
        }

        cb_privicy.setOnCheckedChangeListener { view, checked ->
            if (checked) {
                trackPrivacyClick()
                // 首次同意协议时初始化推送
                if (!OneKeyLogin.pushSdkInitialized) {
                    initPushSdk()
                    OneKeyLogin.pushSdkInitialized = true
                }

                // With an empty phone field the button state is left as is. Unchecking always
                // falls through and disables login.
                if (et_phone?.text.toString().isBlank()) {
                    return@setOnCheckedChangeListener
                }
            }

            updateLoginButton()
        }

        // 登录点击
        tv_login.setOnSingleClickListener {
            submitLogin()
        }

        iv_delete.setOnSingleClickListenerWithAnim {
            et_phone.setText("")
        }

        // 手机号输入框变化事件
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""
                iv_delete.visibility = if (content.isBlank()) View.GONE else View.VISIBLE
                // Validity is checked on every edit, so the completion event is tracked again for
                // each edit that leaves a valid number.
                val checked = CommonUtil.isMobileNO(et_phone.text.toString())
                if (checked) {
                    trackPhoneNumberFinished()
                }
                tv_get_access_token.run {
                    isEnabled = checked
                    isSelected = checked
                }
                updateLoginButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // 验证码输入框变化事件
        et_access_token.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""

                // Completion means an exact length match: 3 or 5 characters both count as
                // incomplete.
                verifyCodeComplete = content.length == verifyCodeLength
                // A full code without consent shakes the privacy row instead of refreshing the
                // button, which already stays disabled because the box is unchecked.
                if (verifyCodeComplete) {
                    if (cb_privicy.isChecked) {
                        updateLoginButton()
                    } else {
                        val shake = AnimationUtils.loadAnimation(requireContext(), R.anim.layout_shake)
                        ll_privacy.startAnimation(shake)
                    }
                } else {
                    updateLoginButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // 修改区号
        val detectRegion = CommonUtil.getCountryZipCode(context)
        // A detected code outside the five supported ones is ignored, keeping +86.
        if (regionList.contains(detectRegion)) {
            selectedRegion = detectRegion
            tv_86.text = selectedRegion
        }
        TrendLog.i("TAG", "检测到区号：$detectRegion")
        tv_86.setOnSingleClickListener {
            XPopup.Builder(context).isDestroyOnDismiss(true).atView(tv_86).asAttachList(
                arrayOf(
                    getString(R.string.china_86),
                    getString(R.string.Singapore_65),
                    getString(R.string.Indonesia_62),
                    getString(R.string.taiwan_886),
                    getString(R.string.Malaysia_60)
                ), intArrayOf(0, 0, 0, 0, 0),
                object : OnSelectListener {
                    // The popup labels are listed in the same order as regionList, so the index
                    // maps directly; reordering one array without the other would select the wrong
                    // code.
                    override fun onSelect(index: Int, currentItem: String) {
                        selectedRegion = regionList[index]
                        tv_86.text = regionList[index]
                    }
                }
            ).setContentGravity(3).show()
        }
    }

    override fun onDestroyView() {
        // Drops pending countdown ticks so none runs against the views after they are destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun observeViewModel() {
        // Observers use the fragment as lifecycle owner and are registered once, in
        // onFragmentCreated.
        loginViewModel?.verifyCodeResult()?.observe(this, Observer { result ->
            if (result.isSuccess()) {
                showToast(getString(R.string.get_verification_success))
                trackVerifyCodeRequest(TrackingSource.LOGIN)
                // The first tick fires one second from now, while the timer is shown and the code
                // field is focused at once.
                startCountdown()
                tv_timer.visibility = View.VISIBLE
                tv_get_access_token.visibility = View.GONE
                et_access_token.visibility = View.VISIBLE
                et_access_token.requestFocus()
            } else {
                trackVerifyCodeError()
                showToast(result.exception?.message ?: getString(R.string.get_verification_fail))
            }
        })

        loginViewModel?.loginResult()?.observe(this, Observer { result ->
            if (result.isSuccess() && result.result != null) {
                // The token is stored before it is checked, so an empty token is still passed to
                // AccountManager before the error branch runs.
                val token = result.result?.token
                AccountManager.setToken(token)
                trackLoginSuccess()
                val status = result.result?.status
                // Both values must be present to continue. Otherwise the details are logged and a
                // generic failure toast is shown.
                if (status != null && !token.isNullOrEmpty()) {
                    onNext.invoke(status)
                } else {
                    TrendLog.d(logTag, "登录出错！token=${token},status=$status")
                    showToast(getString(R.string.login_fail))
                }
            } else {
                showToast(result.exception?.message ?: getString(R.string.login_fail))
            }
        })
    }

    // Turns two fixed character ranges of the privacy sentence into tappable links that open the
    // agreement and privacy pages. LinkMovementMethod is required for the spans to receive clicks.
    private fun setupPrivacyText() {
        val anotherUserAgreementString = getString(R.string.login_privacy)
        val anotherUserAgreementSpannableString = SpannableString(anotherUserAgreementString)
        // Indices are end-exclusive: characters 2 through 7 become the user agreement link.
        anotherUserAgreementSpannableString.setSpan(
            WebLinkSpan(requireContext(), getString(R.string.agreement_web), getString(R.string.user_agreement)),
            2,
            8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Characters 9 through 14 become the privacy policy link.
        anotherUserAgreementSpannableString.setSpan(
            WebLinkSpan(requireContext(), getString(R.string.privacy_web), getString(R.string.privacy)),
            9,
            15,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_privacy.text = anotherUserAgreementSpannableString
        tv_privacy.highlightColor = 0x33F6A7D7
        tv_privacy.movementMethod = LinkMovementMethod.getInstance()
    }

    // Sent through the UM channel with the given source, called only after a successful code
    // request.
    private fun trackVerifyCodeRequest(source: String) {
        TrackingHelper.event(TrackingEvent.VERI_CODE_PHONE_LOGIN)
            .with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, source)
            .track()
    }

    // TYPE 2 is the same value that trackPrivacyClick sends.
    private fun trackLoginSuccess() {
        TrackingHelper.event(TrackingEvent.REQUEST_LOGIN_SUCCESS)
            .addParams(TrackingKey.TYPE, 2)
            .track()
    }

    private fun trackVerifyCodeError() {
        TrackingHelper.event(TrackingEvent.VERIFICATION_CODE_ERROR_IN_PHONE_LOGIN_PAGE)
            .track()
    }

    private fun trackPhoneNumberFinished() {
        TrackingHelper.event(TrackingEvent.FINISH_PHONE_NUMBER_IN_PHONE_LOGIN_PAGE)
            .track()
    }

    private fun trackPrivacyClick() {
        TrackingHelper.event(TrackingEvent.CLICK_PRIVACY_IN_LOGIN_PAGE)
            .addParams(TrackingKey.TYPE, 2)
            .track()
    }
}
