package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.HotScoreBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.viewmodel.detail.DetailViewModel

/**
 * 更新热度值
 */
suspend fun DetailViewModel.updateHotScore(
    userId: Long,
    score: Int
) = RequestManager.getInstance().apiService.updateHotScore(
    HotScoreBody(
        userId, score
    )
).dataConvert()
