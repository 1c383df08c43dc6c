/*
 * Sends one code per call to the server's invitation check and posts the WrapResult to a private
 * LiveData. Screens read it through verifyResult, a read-only view, so only this class can post to
 * it.
 */
package app.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.StatusBean
import com.valtemex.melody.api.restapi.requestbody.InviteCodeBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * Checks an invitation code with the server.
 */
class InviteCodeViewModel : BaseViewModel() {
    private val mVerifyResult = MutableLiveData<WrapResult<StatusBean>>()

    fun verifyResult(): LiveData<WrapResult<StatusBean>> = mVerifyResult

    fun verifyInviteCode(code: String) {
        request(this, mVerifyResult) {
            RequestManager
                .getInstance()
                .apiService
                .verifyInviteCode(InviteCodeBody(code))
                .dataConvert()
        }
    }
}
