package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RecommendListBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * One page of the recommended rooms of a tab; nextPageInfo is the cursor from the last page.
 */
class RecommendListRequest(private val nextPageInfo: String, private val tab: Long) {
    suspend fun fetch() = dataConvert(
        RequestManager.getInstance().apiService.getRecommendRooms(RecommendListBody(nextPageInfo, tab))
    ) // 推荐房间列表
}
