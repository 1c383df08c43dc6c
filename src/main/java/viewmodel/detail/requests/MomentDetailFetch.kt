/*
 * Loads a moment's detail by its id from the API service and returns the response converted into a
 * WrapResult of MomentDetailBean.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.MomentDetailBean
import com.valtemex.melody.utils.extension.dataConvert

suspend fun getMomentData(momentId: Long): WrapResult<MomentDetailBean> {
    val resp = RequestManager.getInstance().apiService.getMomentDetail(momentId)
    return resp.dataConvert()
}
