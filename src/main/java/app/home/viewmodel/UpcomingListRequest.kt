package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

/**
 * One page of the upcoming rooms of a tab; orderBy is passed to the server unchanged.
 */
class UpcomingListRequest(private val pageNo: Int, private val orderBy: Int, private val tab: Long) {
    suspend fun fetch() = dataConvert(
        RequestManager.getInstance().apiService.getUpcomingList(pageNo, orderBy, tab)
    ) // 即将开播
}
