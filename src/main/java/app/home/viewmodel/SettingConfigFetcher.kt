/*
 * Loads the setting config from the API service and returns the dataConvert result.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class SettingConfigFetcher {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getSettingConfig()) // 设置配置
}
