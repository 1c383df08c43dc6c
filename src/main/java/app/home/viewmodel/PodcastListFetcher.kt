/*
 * Fetches the home podcast tabs from the API service and returns them through dataConvert.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class PodcastListFetcher {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getHomePodcastTabs()) // 首页播客Tab
}
