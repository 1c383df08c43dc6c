/*
 * Fetches the hand-up list for a room by calling the API service and converting the raw response
 * into a WrapResult.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HandUpListBean
import com.valtemex.melody.utils.extension.dataConvert

suspend fun fetchHandUpList(roomId: Long): WrapResult<HandUpListBean> {
    val resp = RequestManager.getInstance().apiService.getHandUpList(roomId)
    return resp.dataConvert()
}
