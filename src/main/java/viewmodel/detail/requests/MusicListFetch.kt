/*
 * Requests one page of the music list filtered by keyword, wrapping both values in a
 * SearchPageBody and converting the response into a WrapResult.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.MusicListBean
import com.valtemex.melody.api.restapi.requestbody.SearchPageBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun getMusicList(page: Int, keyword: String): WrapResult<MusicListBean> {
    val resp = RequestManager.getInstance().apiService.getMusicList(SearchPageBody(page, keyword))
    return resp.dataConvert()
}
