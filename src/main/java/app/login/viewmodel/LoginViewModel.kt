package app.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.LoginModel
import com.valtemex.melody.api.restapi.requestbody.LoginBody
import com.valtemex.melody.api.restapi.requestbody.VerifyCodeBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * Phone login: asks the server for a verification code, logs in with it (the answer holds the
 * token and the login status the screens route on), and lets a user go on without the voice test.
 */
class LoginViewModel : BaseViewModel() {
    private val mVerifyCodeResult = MutableLiveData<WrapResult<Any>>()
    private val mLoginResult = MutableLiveData<WrapResult<LoginModel>>()
    val skipTestVoiceResult = MutableLiveData<WrapResult<Any>>()

    fun verifyCodeResult(): LiveData<WrapResult<Any>> = mVerifyCodeResult

    fun loginResult(): LiveData<WrapResult<LoginModel>> = mLoginResult

    // 获取验证码，region 为区号，如 "+86"
    fun requestVerifyCode(phone: String, region: String) {
        request(this, mVerifyCodeResult) {
            RequestManager
                .getInstance()
                .apiService
                .requestVerifyCode(VerifyCodeBody(phone, region))
                .dataConvert()
        }
    }

    // 手机号 + 验证码登录
    fun login(phone: String, code: String, region: String) {
        request(this, mLoginResult) {
            RequestManager
                .getInstance()
                .apiService
                .login(LoginBody(phone, code, region))
                .dataConvert()
        }
    }

    // 跳过声音测试
    fun skipTestVoice() {
        request(this, skipTestVoiceResult) {
            RequestManager
                .getInstance()
                .apiService
                .skipTestVoice()
                .dataConvert()
        }
    }
}
