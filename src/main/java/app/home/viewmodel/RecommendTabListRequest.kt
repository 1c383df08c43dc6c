package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

/**
 * The group picks which home page's tabs are asked for: 1 the recommend tab, 2 the replay tab.
 */
class RecommendTabListRequest(private val group: Int) {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getHomeTabs(group)) // 首页分类Tab
}
