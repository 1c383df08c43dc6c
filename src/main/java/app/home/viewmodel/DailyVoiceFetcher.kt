/*
 * Requests the daily voice from the API service and returns the result of passing it through
 * dataConvert.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 每日语音
 */
class DailyVoiceFetcher {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getDailyVoice())
}
