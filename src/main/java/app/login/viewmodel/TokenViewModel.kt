/*
 * Refreshes the login token through RequestManager's API service, either by handing the result to
 * request for the observable LiveData or by suspending until it is returned.
 */
package app.login.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.TokenBean
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

class TokenViewModel : BaseViewModel() {
    /**
     * refreshToken passes this LiveData to request as the place its converted result goes.
     */
    val mTokenChangeViewModel = MutableLiveData<WrapResult<TokenBean>>()


    fun refreshToken() {
        request(this, mTokenChangeViewModel) {
            RequestManager
                .getInstance()
                .apiService
                .refreshToken()
                .dataConvert()
        }
    }


    //  同步刷新token
    suspend fun refreshTokenSync(): WrapResult<TokenBean?> {
        // Makes the same call as refreshToken but returns the WrapResult itself, so it can only
        // run inside a coroutine.
        return RequestManager
            .getInstance()
            .apiService
            .refreshToken()
            .dataConvert()
    }

}
