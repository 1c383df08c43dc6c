/*
 * Reports a completed share to the server, sending the share type and room id in a
 * ShareSuccessEventBody.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.ShareSuccessEventBody
import com.valtemex.melody.utils.extension.dataConvert

class ReportShareSuccessRequest(
    private val shareType: Int,
    private val roomId: Long,
) {

    /**
     * The result is WrapResult<Any?>, so callers must allow a null payload.
     */
    suspend operator fun invoke(): WrapResult<Any?> {
        return RequestManager.getInstance().apiService.reportShareSuccess(
            ShareSuccessEventBody(
                shareType,
                roomId
            )
        ).dataConvert()
    }

}
