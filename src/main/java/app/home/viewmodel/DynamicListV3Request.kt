package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

/**
 * One page of a moments tab; pageInfo is the cursor the previous page returned, "" for the first.
 */
class DynamicListV3Request(private val tab: Int, private val pageInfo: String) {
    suspend fun fetch() = dataConvert(
        RequestManager.getInstance().apiService.getMomentList(tab, pageInfo)
    ) // 动态列表
}
