/*
 * Each public call sends one request through the shared RequestManager api service and hands its
 * converted response to request, which fills the matching live data for the page to observe. The
 * three calls are independent, and none reads another's result.
 */
package app.melody.main.ui.joinunion

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.AssociationInfo
import com.valtemex.melody.api.restapi.model.UnionSearchListBean
import com.valtemex.melody.api.restapi.requestbody.AssociationIdBody
import com.valtemex.melody.api.restapi.requestbody.SearchPageBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * 加入公会
 *
 * The signed-in user's union and their standing in it, the unions found by a search, and applying
 * to join one.
 */
class JoinUnionViewModel : BaseViewModel() {

    private val associationLiveData = MutableRequestLiveData<AssociationInfo>()
    val searchLiveData = MutableRequestLiveData<UnionSearchListBean>()
    val applyLiveData = MutableRequestLiveData<Any>()

    /**
     * Observers get the private association live data through this getter, while searchLiveData
     * and applyLiveData are public fields.
     */
    fun getAssociationLiveData() = associationLiveData

    fun fetchAssociationInfo() = request(associationLiveData) {
        RequestManager.getInstance().apiService.getAssociationInfo().dataConvert()
    }

    /**
     * pageIndex and keyword go to the server in one SearchPageBody, and every page arrives in the
     * same searchLiveData.
     */
    fun searchUnions(pageIndex: Int, keyword: String) = request(searchLiveData) {
        RequestManager.getInstance().apiService.searchUnions(SearchPageBody(pageIndex, keyword)).dataConvert()
    }

    fun apply(associationId: Long) = request(applyLiveData) {
        RequestManager.getInstance().apiService.applyUnion(AssociationIdBody(associationId)).dataConvert()
    }
}
