/*
 * Sends a like request for one moment by its ID and returns the converted response from the run
 * block.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.MomentBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 点赞动态
 *
 * @param momentId Long
 */
suspend fun likeMomentCall(momentId: Long) = run {
    val res = RequestManager.getInstance().apiService.likeMoment(
        MomentBody(
            id = momentId
        )
    )
    res.dataConvert()
}
