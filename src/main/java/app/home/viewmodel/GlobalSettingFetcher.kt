/*
 * Loads the global setting from the API service and returns the dataConvert result.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class GlobalSettingFetcher {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getGlobalSetting()) // 全局设置
}
