/*
 * Creates a barrage message in a live room for a receiving account, sending content and sendReward
 * in a BarrageBody and returning the converted WrapResult.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.BarrageBody
import com.valtemex.melody.utils.extension.dataConvert

class SendBarrageMsgRequest(
    private val content: String,
    private val liveRoomId: Long,
    private val receiverAccountId: Long,
    private val sendReward: Int,
) {

    suspend operator fun invoke(): WrapResult<Any> {
        // Arguments go to BarrageBody in this order: content, liveRoomId, receiverAccountId and
        // then sendReward.
        return RequestManager.getInstance().apiService.createBarrageMessage(
            BarrageBody(
                content,
                liveRoomId,
                receiverAccountId,
                sendReward
            )
        ).dataConvert()
    }

}
