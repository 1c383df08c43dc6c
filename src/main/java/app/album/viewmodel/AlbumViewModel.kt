/*
 * Backs the album and podcast screens with network calls. Each public method wraps one apiService
 * call from RequestManager in the request or requestPage helper, converts the response with
 * dataConvert, and sends it to one of the MutableRequestLiveData fields that the UI observes.
 * One-shot calls use request. The three paged lists use requestPage with a GiftWallRankPageParams
 * object that keeps paging state between calls, and the request block reads its page from that
 * same object. Both getHostAlbumList and getMySubscriptionOfAlbum publish to
 * hostAlbumListObserver.
 */
package app.album.viewmodel

import app.gift.GiftWallRankPageParams
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.AlbumDetailBean
import com.valtemex.melody.api.restapi.model.AlbumHostList
import com.valtemex.melody.api.restapi.model.AlbumSubscribeListBean
import com.valtemex.melody.api.restapi.model.HostAlbumListDetailBean
import com.valtemex.melody.api.restapi.model.PodcastBean
import com.valtemex.melody.api.restapi.model.PodcastListBean
import com.valtemex.melody.api.restapi.model.PodcastRecommendListBean
import com.valtemex.melody.api.restapi.model.PodcastTabListBean
import com.valtemex.melody.api.restapi.requestbody.AlbumBody
import com.valtemex.melody.api.restapi.requestbody.AlbumPageBody
import com.valtemex.melody.api.restapi.requestbody.AlbumPodcastPageBody
import com.valtemex.melody.api.restapi.requestbody.HostPageBody
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.PodcastBody
import com.valtemex.melody.api.restapi.requestbody.SzoneIdBody
import com.valtemex.melody.api.restapi.requestbody.TabRecBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.extension.requestPage

class AlbumViewModel : BaseViewModel() {
    /**
     * Each observer receives the converted result of the method that names it. Observers typed Any
     * carry a payload that this class never reads.
     */
    var albumDetailObserver = MutableRequestLiveData<AlbumDetailBean.AlbumData>()
    var albumHostsListObserver = MutableRequestLiveData<AlbumHostList>()
    var hostAlbumListObserver = MutableRequestLiveData<HostAlbumListDetailBean>()
    var subscribeAlbumObserver = MutableRequestLiveData<Any>()
    var unsubscribeAlbumObserver = MutableRequestLiveData<Any>()
    var subscribeUserListOberver = MutableRequestLiveData<AlbumSubscribeListBean>()
    var podcastListObserver = MutableRequestLiveData<PodcastListBean>()
    var podcastListBymasterObserver = MutableRequestLiveData<PodcastListBean>()
    var updatePodcastPlayNumObserver = MutableRequestLiveData<Any>()
    var mPodcastRecommendObserver = MutableRequestLiveData<PodcastRecommendListBean>()
    var mPodcastHomeListObserver = MutableRequestLiveData<PodcastTabListBean>()
    var podcastDetailObserver = MutableRequestLiveData<PodcastBean>()
    var reportObserver = MutableRequestLiveData<Any>()

    /**
     * There is one params object per paged list, kept for the life of the ViewModel. It is shared
     * by every call to that list, whatever album or user id is passed.
     */
    private val mHostAlbumListParams = GiftWallRankPageParams()
    private val mSubAlbumListParams = GiftWallRankPageParams()
    private val mSubUserListParams = GiftWallRankPageParams()
    private val mPodcastListParams = GiftWallRankPageParams()
    private val mPodcastListByMasterParams = GiftWallRankPageParams()

    /**
     * 举报播客
     */
    fun reportRoom(mPodcastId: Long) {
        // The podcast id is wrapped in SzoneIdBody here, not in the PodcastBody used by the other
        // podcast calls.
        request(this, reportObserver) {
            RequestManager.getInstance().apiService.reportPodcast(SzoneIdBody(mPodcastId)).dataConvert()
        }
    }

    /**
     * 按专辑分页获取播客列表
     */
    fun requestPodcastList(albumId: Long, podcastId: Long, isPull: Boolean) {
        // Setting isPull must run before requestPage so that mPodcastListParams.page, read inside
        // the request block, already reflects whether this is a pull refresh or a load of the next
        // page.
        mPodcastListParams.isPull = isPull
        requestPage(this, podcastListObserver, mPodcastListParams) {
            // The album id, podcast id and current page all go into one AlbumPodcastPageBody. The
            // page is read when the block runs, not when this method is entered.
            RequestManager.getInstance().apiService
                .getPodcastList(AlbumPodcastPageBody(albumId, podcastId, mPodcastListParams.page))
                .dataConvert()
        }
    }

    /**
     * 按主播id分页获取播客列表
     */
    fun requestPodcastListByMaster(userId: Long, isPull: Boolean) {
        // As in requestPodcastList, isPull has to be set on the params object before requestPage
        // reads it.
        mPodcastListByMasterParams.isPull = isPull
        // Paging state lives in mPodcastListByMasterParams, not per user. Calls for different
        // userIds therefore continue from the same page counter unless isPull changes it.
        requestPage(this, podcastListBymasterObserver, mPodcastListByMasterParams) {
            // This endpoint takes the page and user id as separate arguments rather than a body
            // object.
            RequestManager.getInstance().apiService
                .getPodcastListByMaster(mPodcastListByMasterParams.page, userId)
                .dataConvert()
        }
    }

    /**
     * 订阅专辑
     */
    fun subscribeAlbumById(albumId: Long) {
        request(this, subscribeAlbumObserver) {
            RequestManager.getInstance().apiService.subscribeAlbum(AlbumBody(albumId)).dataConvert()
        }
    }

    /**
     * 取消订阅专辑
     */
    fun unsubscribeAlbum(albumId: Long) {
        request(this, unsubscribeAlbumObserver) {
            RequestManager.getInstance().apiService.unsubscribeAlbum(AlbumBody(albumId)).dataConvert()
        }
    }

    /**
     * 更新播客播放次数
     */
    fun updatePodcastPlayNum(podcastId: Long) {
        // Only the podcast id is sent, so the server decides how much the play count goes up.
        request(this, updatePodcastPlayNumObserver) {
            RequestManager.getInstance().apiService.updatePodcastPlayNum(PodcastBody(podcastId)).dataConvert()
        }
    }

    /**
     * 专辑主播列表
     */
    fun getAlbumHostsList(albumId: Long) {
        request(this, albumHostsListObserver) {
            RequestManager.getInstance().apiService.getAlbumHosts(AlbumBody(albumId)).dataConvert()
        }
    }

    /**
     * 专辑详情
     */
    fun getDetailAlbumData(albumId: Long) {
        request(this, albumDetailObserver) {
            RequestManager.getInstance().apiService.getAlbumDetail(AlbumBody(albumId)).dataConvert()
        }
    }

    /**
     * 首页tab不同type的播客接口
     */
    fun getHomeTabPodcastList(tab: Long, pageIndex: Int) {
        // There is no params object here, so the caller must track pageIndex itself. TabRecBody
        // takes pageIndex first and tab second, the reverse of this method's parameter order.
        request(this, mPodcastHomeListObserver) {
            RequestManager.getInstance().apiService.getHomePodcastList(TabRecBody(pageIndex, tab)).dataConvert()
        }
    }

    /**
     * 按主播查所有的专辑
     */
    fun getHostAlbumList(hostId: Long, pageIndex: Int) {
        // The result goes to hostAlbumListObserver, which getMySubscriptionOfAlbum also uses. An
        // observer cannot tell from the data alone which of the two calls produced a value.
        request(this, hostAlbumListObserver) {
            RequestManager.getInstance().apiService.getHostAlbumList(HostPageBody(hostId, pageIndex)).dataConvert()
        }
    }

    /**
     * 查看我的所有订阅的专辑
     */
    fun getMySubscriptionOfAlbum(pageIndex: Int) {
        // This shares hostAlbumListObserver with getHostAlbumList, so a screen that issues both
        // calls gets both results on one stream.
        request(this, hostAlbumListObserver) {
            RequestManager.getInstance().apiService.getMySubAlbumList(PageBody(pageIndex)).dataConvert()
        }
    }

    /**
     * 按播客id获取播客详情
     */
    fun getPodcastDetail(id: Long) {
        request(this, podcastDetailObserver) {
            RequestManager.getInstance().apiService.getPodcastDetail(PodcastBody(id)).dataConvert()
        }
    }

    /**
     * 分页获取专辑的订阅用户
     */
    fun getSubscribeList(albumId: Long, isPull: Boolean) {
        mSubUserListParams.isPull = isPull
        // The subscriber page counter in mSubUserListParams is shared across album ids, just like
        // the other paged lists.
        requestPage(this, subscribeUserListOberver, mSubUserListParams) {
            RequestManager.getInstance().apiService
                .getSubscribeAlbumList(AlbumPageBody(albumId, mSubUserListParams.page))
                .dataConvert()
        }
    }
}
