package app.client.main.viewmodel.search

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.SearchUsersBean
import com.valtemex.melody.api.restapi.requestbody.SearchPageBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * 搜索页推荐的用户
 */
class SearchViewModel : BaseViewModel() {

    val searchUsers = MutableRequestLiveData<SearchUsersBean>()

    /**
     * Reloads the recommended users; they come as one page.
     */
    fun refresh() = request(searchUsers) {
        RequestManager.getInstance().apiService.getRecommendUsers().dataConvert()
    }

    /** Users found by the keyword search. */
    val searchResult = MutableRequestLiveData<SearchUsersBean>()

    /**
     * One page of the users matching [keyword].
     */
    fun search(keyword: String, page: Int) = request(searchResult) {
        RequestManager.getInstance().apiService.searchUsers(SearchPageBody(page, keyword)).dataConvert()
    }
}
