/*
 * Fetches the home replay audio list for the id and count given at construction, then runs the
 * response through dataConvert.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class ReplayListFetcher(private val id: Long, private val count: Int) {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getAudioListHome(id,count)) // 首页回放
}
