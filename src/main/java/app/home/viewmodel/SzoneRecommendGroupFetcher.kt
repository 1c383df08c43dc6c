/*
 * Fetches the Szone recommend group; the id given at construction is wrapped in a TabBody and
 * passed to the API call.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.TabBody
import com.valtemex.melody.utils.extension.dataConvert

class SzoneRecommendGroupFetcher(private val id: Long) {
    suspend fun fetch() =
        dataConvert(RequestManager.getInstance().apiService.getSzoneRecommendGroup(TabBody(id))) // Szone推荐组
}
