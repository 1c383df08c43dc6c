/*
 * Loads the moment tab groups from the API service and returns whatever dataConvert yields.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class DynamicTabGroupFetcher {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getMomentTabs()) // 动态Tab分组
}
