package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

/**
 * One page of a user's moments; lastId is the id of the last moment already shown, 0 for the first
 * page.
 */
class DynamicListByUserRequest(private val lastId: Long, private val userId: Long) {
    suspend fun fetch() = dataConvert(
        RequestManager.getInstance().apiService.getMomentListByUser(lastId, userId)
    ) // 用户动态列表
}
