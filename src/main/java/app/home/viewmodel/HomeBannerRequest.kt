/*
 * Fetches the home page banners in one request, with no paging parameters.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class HomeBannerRequest {
    suspend fun fetch() = dataConvert(RequestManager.getInstance().apiService.getHomeBanners()) // 首页Banner
}
