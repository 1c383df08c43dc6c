/*
 * Starts voice registration for an audio URL and then checks its outcome by detect ID, both
 * through RequestManager's API service. The start call gives its converted response to request
 * with voiceLiveData, while the check returns its result straight to a suspending caller.
 */
package app.login.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.VoiceDetectBean
import com.valtemex.melody.api.restapi.model.VoiceRegistryBean
import com.valtemex.melody.api.restapi.requestbody.DetectBody
import com.valtemex.melody.api.restapi.requestbody.RegistryVoiceBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

class VoiceRegistryViewModel : BaseViewModel() {
    val voiceLiveData = MutableLiveData<WrapResult<VoiceDetectBean>>()
    val voiceRegistryLiveData = MutableLiveData<WrapResult<VoiceRegistryBean>>()


    // 开始注册人声
    fun requestRegistryVoice(url: String) {
        // voiceLiveData is the LiveData handed to request for the converted start response.
        request(this, voiceLiveData) {
            RequestManager
                .getInstance()
                .apiService
                .postRegistryVoice(RegistryVoiceBody(url))
                .dataConvert()
        }
    }


    // 获取人声检测结果
    suspend fun pullForCheckRegistrySuccess(detectId: String): WrapResult<VoiceRegistryBean> {
        // Each call makes exactly one check request, so any repeated polling until registration
        // succeeds has to be driven by the caller.
        return RequestManager
            .getInstance()
            .apiService
            .pullForRegistryVoiceResult(DetectBody(detectId))
            .dataConvert()
    }

}
