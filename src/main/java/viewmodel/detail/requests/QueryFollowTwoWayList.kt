/*
 * Requests one page of the two-way follow list from the API service, passed through dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * The page number is sent unchanged inside a PageBody.
 */
suspend fun queryFollowTwoWayList(page:Int) = dataConvert(
    RequestManager.getInstance().getApiService().getFollowTwoWay(
    PageBody(page)
))
