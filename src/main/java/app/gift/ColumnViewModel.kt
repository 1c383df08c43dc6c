package app.gift

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ColumnDetailBean
import com.valtemex.melody.api.restapi.model.ColumnTopicListBean
import com.valtemex.melody.api.restapi.requestbody.ColumnIdBody
import com.valtemex.melody.api.restapi.requestbody.RecordIdBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.extension.requestPage

/**
 * 栏目
 *
 * A column's detail, its subscription, and the pages of its recorded topics; the topic list keeps
 * its own paging, so the list screen only says whether it refreshes or loads more.
 */
class ColumnViewModel : BaseViewModel() {

    private val columnDetailLiveData = MutableRequestLiveData<ColumnDetailBean>()
    private val subscribeLiveData = MutableRequestLiveData<Any>()
    private val unsubscribeLiveData = MutableRequestLiveData<Any>()
    private val topicListLiveData = MutableRequestLiveData<ColumnTopicListBean>()
    private val topicListParams = GiftWallRankPageParams()

    /**
     * Id of the recorded topic that started playing last.
     */
    private val playingRecordId = MutableLiveData<Long>()

    /**
     * Each topic that starts playing is counted as one play; the count is sent only while this is
     * observed.
     */
    private val playCountLiveData: LiveData<WrapResult<Any>> = playingRecordId.switchMap { recordId ->
        MutableRequestLiveData<Any>().also {
            request(it) {
                RequestManager.getInstance().apiService.updateRecordPlayNum(RecordIdBody(recordId)).dataConvert()
            }
        }
    }

    fun columnDetailResult() = columnDetailLiveData

    fun fetchColumnDetail(columnId: Long) = request(columnDetailLiveData) {
        RequestManager.getInstance().apiService.getColumnDetail(columnId).dataConvert()
    }

    fun subscribeResult() = subscribeLiveData

    fun unsubscribeResult() = unsubscribeLiveData

    fun subscribeColumn(columnId: Long) = request(subscribeLiveData) {
        RequestManager.getInstance().apiService.subscribeColumn(ColumnIdBody(columnId)).dataConvert()
    }

    fun unsubscribeColumn(columnId: Long) = request(unsubscribeLiveData) {
        RequestManager.getInstance().apiService.unsubscribeColumn(ColumnIdBody(columnId)).dataConvert()
    }

    fun topicListData() = topicListLiveData

    fun loadTopics(id: Long, refresh: Boolean) = loadTopicsFromSearch(id, refresh, 0L)

    /**
     * Loads the page of column id that holds the topic searchId (0 for the next page); later pages
     * follow the page the server answered with.
     */
    fun loadTopicsFromSearch(id: Long, refresh: Boolean, searchId: Long) {
        topicListParams.isPull = refresh
        requestPage(topicListLiveData, topicListParams) {
            val result = RequestManager.getInstance().apiService
                .getColumnTopicList(id, topicListParams.page, searchId).dataConvert()
            result.result?.pageNo?.let { topicListParams.page = it }
            result
        }
    }

    fun setPlaying(recordId: Long) {
        playingRecordId.value = recordId
    }

    fun operationResult() = playCountLiveData
}
