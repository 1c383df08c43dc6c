package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Sends the whole setting config; the server keeps what it is given.
 */
class SettingConfigUpdate(private val settingConfig: SettingConfig) {
    suspend fun fetch() = dataConvert(
        RequestManager.getInstance().apiService.updateSettingConfig(settingConfig)
    ) // 更新设置配置
}
