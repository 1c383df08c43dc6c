package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

/**
 * One page of the headline rooms; pages count from 1.
 */
class HeadlineListRequest(private val pageNo: Int) {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getHeadlineList(pageNo)) // 头条列表
}
