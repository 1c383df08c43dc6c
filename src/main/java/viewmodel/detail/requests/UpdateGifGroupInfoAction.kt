package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.GifGroupBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.viewmodel.detail.DetailViewModel

/**
 * 查询动图分组列表
 */
suspend fun DetailViewModel.updateGifGroupInfo(
    pageIndex: Int,
    pageSize: Int
) = RequestManager.getInstance().apiService.searchGifGroupList(
    GifGroupBody(pageIndex, pageSize)
).dataConvert()
