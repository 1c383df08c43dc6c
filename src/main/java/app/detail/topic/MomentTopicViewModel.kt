/*
 * Loads moment-topic data from the REST service and exposes each kind of result as a WrapResult on
 * its own LiveData for the screen to observe. Each public method builds a request body from its
 * arguments, calls one apiService endpoint and converts the response with dataConvert. It then
 * passes that call, with the matching LiveData, to request or requestPage. Only the topic list
 * goes through requestPage and keeps paging state between calls, in momentListParams. The other
 * methods keep no state here, so they can be called in any order.
 */
package app.detail.topic

import androidx.lifecycle.MutableLiveData
import app.gift.GiftWallRankPageParams
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.DynamicDetailCategoryList
import com.valtemex.melody.api.restapi.model.DynamicFeedList
import com.valtemex.melody.api.restapi.model.DynamicTopicCategoryList
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.api.restapi.model.TopicDataList
import com.valtemex.melody.api.restapi.requestbody.MomentTopicQueryBody
import com.valtemex.melody.api.restapi.requestbody.TopicIdBody
import com.valtemex.melody.api.restapi.requestbody.TopicTabBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.extension.requestPage

/**
 *
 *动态话题
 *
 */
class MomentTopicViewModel : BaseViewModel() {
    val momentTopicCategoryLiveData =
        MutableLiveData<WrapResult<DynamicTopicCategoryList>>()

    val momentTopicListLiveData =
        MutableLiveData<WrapResult<TopicDataList>>()

    val momentTopicDetailLiveData =
        MutableLiveData<WrapResult<TopicDataBean>>()

    /**
     * Subscribe and unsubscribe results go to separate LiveData with an untyped payload, so an
     * observer can tell which of the two actions a result belongs to.
     */
    val momentTopicSubscribeLiveData =
        MutableLiveData<WrapResult<Any>>()

    val momentTopicUnsubscribeLiveData =
        MutableLiveData<WrapResult<Any>>()

    val momentTopicDetailTabLiveData =
        MutableLiveData<WrapResult<DynamicDetailCategoryList>>()

    val momentTopicDetailListLiveData =
        MutableLiveData<WrapResult<DynamicFeedList>>()
    /**
     * This is the paging state for getMomentTopicList only. It lives as long as this view model,
     * so its page carries over from one refresh or load-more call to the next.
     */
    val momentListParams = GiftWallRankPageParams()

    fun getMomentTopicCategory() {
        request(momentTopicCategoryLiveData) {
            RequestManager.getInstance().apiService.getMomentTopicCategories()
                .dataConvert()
        }
    }

    /**
     * Here the caller drives the paging: nextPageInfo is forwarded unchanged with topicId and tab,
     * and this view model does not store the cursor.
     */
    fun getDetailListTopicPage(topicId: Long, tab: Int, nextPageInfo: String) {
        request(momentTopicDetailListLiveData) {
            RequestManager.getInstance().apiService.getTopicMomentList(
                TopicTabBody(
                    nextPageInfo = nextPageInfo,
                    topicId = topicId,
                    tab = tab,
                ),
            ).dataConvert()
        }
    }

    fun getMomentTopicList(categoryId: Long, isPull: Boolean) {
        // The pull flag is set before the request so that the paging state read inside the block,
        // including the page sent as nextPageInfo, already reflects whether this is a refresh or a load-more.
        momentListParams.isPull = isPull
        requestPage(momentTopicListLiveData, momentListParams) {
            // The page number held in momentListParams is sent as the string nextPageInfo, so the
            // request body carries the paging value as text.
            RequestManager.getInstance().apiService.getMomentTopicList(
                MomentTopicQueryBody(
                    categoryId = categoryId,
                    nextPageInfo = momentListParams.page.toString(),
                )
            ).dataConvert()
        }
    }

    fun getTabsForDetailPage(topicId: Long) {
        request(momentTopicDetailTabLiveData) {
            RequestManager.getInstance().apiService.getTopicMomentTabs(TopicIdBody(topicId)).dataConvert()
        }
    }

    /**
     * The topic detail and its tabs are fetched through separate calls and posted to separate
     * LiveData, so either one can arrive first.
     */
    fun requestMomentTopicDetail(topicId: Long) {
        request(momentTopicDetailLiveData) {
            RequestManager.getInstance().apiService.getMomentTopicDetail(TopicIdBody(topicId)).dataConvert()
        }
    }

    fun subscribeMomentTopic(topicId: Long) {
        request(momentTopicSubscribeLiveData) {
            RequestManager.getInstance().apiService.subscribeMomentTopic(TopicIdBody(topicId)).dataConvert()
        }
    }

    fun unsubscribeMomentTopic(topicId: Long) {
        request(momentTopicUnsubscribeLiveData) {
            RequestManager.getInstance().apiService.unsubscribeMomentTopic(TopicIdBody(topicId)).dataConvert()
        }
    }
}
