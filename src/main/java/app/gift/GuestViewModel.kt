package app.gift

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.ColumnListBean
import com.valtemex.melody.api.restapi.model.CoverListBean
import com.valtemex.melody.api.restapi.model.GuestListBean
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.SearchPageBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.extension.requestPage

/**
 * 创建房间时选择嘉宾、封面和栏目
 *
 * The choices made while setting up a room: the users to invite as guests, the cover picture and
 * the host's column the room belongs to.
 */
class GuestViewModel : BaseViewModel() {

    /**
     * 可邀请的嘉宾
     */
    val guestsResult = MutableRequestLiveData<GuestListBean>()

    /**
     * 封面列表
     */
    val coverList = MutableRequestLiveData<CoverListBean>()

    /**
     * 我的栏目
     */
    val columnListLiveData = MutableRequestLiveData<ColumnListBean>()

    private val columnListParams = GiftWallRankPageParams()

    /**
     * One page of the guests, filtered by the search text (empty for all).
     */
    fun loadGuests(pageIndex: Int, searchStr: String) = request(guestsResult) {
        RequestManager.getInstance().apiService.getGuestList(SearchPageBody(pageIndex, searchStr)).dataConvert()
    }

    /**
     * Without refresh an already loaded list is kept.
     */
    fun loadCoverList(refresh: Boolean) {
        if (!refresh && coverList.value?.isSuccess == true) {
            return
        }
        request(coverList) {
            RequestManager.getInstance().apiService.getCoverList().dataConvert()
        }
    }

    /**
     * isPull starts again at the first page; otherwise the next page is loaded.
     */
    fun requestColumns(isPull: Boolean) {
        columnListParams.isPull = isPull
        requestPage(columnListLiveData, columnListParams) {
            RequestManager.getInstance().apiService.getMyColumnList(PageBody(columnListParams.page)).dataConvert()
        }
    }
}
