/*
 * Sends a delete request for one moment, putting only its ID into a MomentBody.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.MomentBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 删除动态
 *
 * @param momentId Long
 */
suspend fun deleteMomentCall(momentId: Long) = run {
    val res = RequestManager.getInstance().apiService.deleteMoment(
        MomentBody(
            id = momentId
        )
    )
    // The run block returns this converted response as the call's result.
    res.dataConvert()
}
