/*
 * Removes the caller's like from momentId through unlikeMoment and returns the dataConvert result.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.MomentBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun UnlikeMomentRequest(momentId: Long) = RequestManager.getInstance().apiService
        .unlikeMoment(MomentBody(momentId)).dataConvert()
