/*
 * Wraps the s-zone endpoints of the API service for the UI. Every method except
 * requestSzoneCoverList passes a MutableLiveData typed to that call's WrapResult, plus a block, to
 * the request helper. Each block gets the service from RequestManager.getInstance() and converts
 * the response with dataConvert(). The only mutable state is the cover-list page params, which
 * requestSzoneCoverList updates and reads on each call. Some observers are shared by more than one
 * method, so a value arriving there does not show which call produced it.
 */
package app.dorsaren.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.SzoneSubscriers
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ContentBean
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.api.restapi.model.QrCodeBean
import com.valtemex.melody.api.restapi.model.ShareUrlBean
import com.valtemex.melody.api.restapi.model.SzoneCoverListBean
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.api.restapi.model.SzoneDetailListBean
import com.valtemex.melody.api.restapi.model.SzoneIdBean
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.ShareFinishBody
import com.valtemex.melody.api.restapi.requestbody.SzoneIdBody
import com.valtemex.melody.api.restapi.requestbody.SzoneUpdateBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.extension.requestPage

import app.gift.GiftWallRankPageParams
import app.gift.base.BaseViewModel

import androidx.lifecycle.MutableLiveData

/**
 * 空间
 * */
class SilentZoneViewModel : BaseViewModel() {
    /**
     * One instance lives as long as the view model and is reused by every requestSzoneCoverList
     * call, so its page value carries over between calls; no other method touches it.
     */
    private var mSzoneCoverListPageNo = GiftWallRankPageParams()

    /**
     * 获取空间详情
     * */
    val silentDetailObserver = MutableLiveData<WrapResult<SzoneDetailBean>>()
    /**
     * The id is passed straight to the service call rather than wrapped in SzoneIdBody, as the
     * per-zone write calls further down do.
     */
    fun getSzoneDetail(szoneId: Long) = request(silentDetailObserver) {
        RequestManager.getInstance().apiService.getSzoneDetail(szoneId).dataConvert()
    }

    /**
     * 获取发现里的空间列表
     * */
    val discoveryListObserver = MutableLiveData<WrapResult<SzoneDetailListBean>>()
    /**
     * pageNo and tab are forwarded unchanged; this class keeps no page state for the discovery
     * list, so the caller must track which page to ask for next.
     */
    fun getSzoneDiscoveryDetailList(pageNo: Int, tab: Long) = request(discoveryListObserver) {
        RequestManager.getInstance().apiService.getSzoneDiscoveryList(pageNo, tab).dataConvert()
    }

    /**
     * 获取发现里某个用户的空间列表
     * */
    fun getSzoneDiscoveryListByUser(pageNo: Int, userId: Long) = request(szoneListByUserObserver) {
        // Results go to szoneListByUserObserver, the same observer getSzoneDiscoveryListByUserMe
        // uses. That property is declared further down, which works because it is initialised
        // during construction, before any method can run.
        RequestManager.getInstance().apiService.getSzoneDiscoveryListByUser(pageNo, userId).dataConvert()
    }
    /**
     * 获取我的空间列表
     * */
    fun getSzoneDiscoveryListByUserMe(pageNo: Int) = request(szoneListByUserObserver) {
        // Only the page number is sent, with no user id, unlike getSzoneDiscoveryListByUser.
        RequestManager.getInstance().apiService.getSzoneDiscoveryListByUserMe(pageNo).dataConvert()
    }

    /**
     * 获取发现页空间的tab列表
     * */
    val discoveryTabListObserver = MutableLiveData<WrapResult<HomeCategoryListBean>>()
    fun getSzoneDiscoveryTabList() = request(discoveryTabListObserver) {
        RequestManager.getInstance().apiService.getSzoneDiscoveryTabs().dataConvert()
    }

    /**
     * 获取空间分享二维码
     * */
    val shareQrcodesObserver = MutableLiveData<WrapResult<QrCodeBean>>()
    fun getSzoneShareQrCodes(szoneId : Long) = request(shareQrcodesObserver){
        RequestManager.getInstance().apiService.szoneShareQrcodes(SzoneIdBody(szoneId)).dataConvert()
    }

    /**
     * 获取空间订阅列表
     * */
    val getSzoneSubscriersObserver = MutableLiveData<WrapResult<SzoneSubscriers>>()
    /**
     * Subscriber pages are fetched by szoneId plus pageNo; as with the discovery list, paging is
     * left to the caller.
     */
    fun getSzoneSubscribers(szoneId: Long, pageNo : Int) = request(getSzoneSubscriersObserver) {
        RequestManager.getInstance().apiService.getSzoneSubscribers(szoneId,pageNo).dataConvert()
    }

    /**
     * 分享空间完成时，通知后台
     * */
    val shareSzoneFinishedObserver = MutableLiveData<WrapResult<Any>>()
    fun reportShareSzoneFinished(platform: Int, roomId: Long) = request(shareSzoneFinishedObserver) {
        // Both arguments go into ShareFinishBody unchecked, platform first and then the value
        // named roomId.
        RequestManager.getInstance().apiService.shareSzoneFinish(ShareFinishBody(platform,roomId)).dataConvert()
    }


    /**
     * 某个用户的空间列表
     * */
    val szoneListByUserObserver = MutableLiveData<WrapResult<SzoneDetailListBean>>()



    /**
     * 举报空间
     * */
    val reportSzoneObserver = MutableLiveData<WrapResult<Any>>()
    fun reportSzone(szoneId: Long) = request(reportSzoneObserver) {
        // The id is wrapped in SzoneIdBody, the body every s-zone call by id uses.
        RequestManager.getInstance().apiService.reportSzone(SzoneIdBody(szoneId)).dataConvert()
    }


    /**
     * 分页获取封面列表
     * */
    val szoneCoverListObserver = MutableLiveData<WrapResult<SzoneCoverListBean>>()
    /**
     * The pull flag is written into the shared page params before requestPage runs, so requestPage
     * and the page read below both see this call's value and not the previous one.
     */
    fun requestSzoneCoverList(isPull: Boolean) {
        mSzoneCoverListPageNo.isPull = isPull
        requestPage(szoneCoverListObserver, mSzoneCoverListPageNo) {
            // The page is read inside the block, so the page sent comes from the params object's
            // state at request time, not from any argument passed in.
            RequestManager.getInstance().apiService.getSzoneCoverList(PageBody(mSzoneCoverListPageNo.page)).dataConvert()
        }
    }

    /**
     * 更新空间详情信息
     * */
    val updateInfoObserver = MutableLiveData<WrapResult<Any>>()
    /**
     * The caller builds the whole SzoneUpdateBody and it is forwarded as is; createSzone sends the
     * same body type.
     */
    fun updateSzoneDetailInfo(szoneUpdateBody: SzoneUpdateBody) = request(updateInfoObserver) {
        RequestManager.getInstance().apiService.updateSzoneDetailInfo(szoneUpdateBody).dataConvert()
    }

    /**
     * 更新空间访问数
     * */
    val updateVisitNumberObserver = MutableLiveData<WrapResult<Any>>()
    fun updateSzoneVisitNumber(id: Long) = request(updateVisitNumberObserver) {
        RequestManager.getInstance().apiService.updateVisitNumber(SzoneIdBody(id)).dataConvert()
    }

    /**
     * 取消订阅空间，结果通过subscribeSzoneObserver返回
     * */
    val cancelSubscribeSzoneObserver = MutableLiveData<WrapResult<Any>>()
    fun cancelSubscribeSzone(szoneId: Long) = request(subscribeSzoneObserver) {
        RequestManager.getInstance().apiService.cancelSubscribeSzone(SzoneIdBody(szoneId)).dataConvert()
    }

    /**
     * 创建空间
     * */
    val createSzoneObserver = MutableLiveData<WrapResult<SzoneIdBean>>()
    /**
     * Unlike updateSzoneDetailInfo, which reports WrapResult<Any>, this call reports a typed
     * SzoneIdBean.
     */
    fun createSzone(szoneUpdateBody: SzoneUpdateBody) = request(createSzoneObserver) {
        RequestManager.getInstance().apiService.createSzone(szoneUpdateBody).dataConvert()
    }

    /**
     * 删除空间
     * */
    val deleteSzoneObserver = MutableLiveData<WrapResult<Any>>()
    fun deleteSzone(szoneId: Long) = request(deleteSzoneObserver) {
        RequestManager.getInstance().apiService.deleteSzone(SzoneIdBody(szoneId)).dataConvert()
    }

    /**
     * 获取空间分享连接
     * */
    val mShareUrlObserver = MutableLiveData<WrapResult<ShareUrlBean>>()
    /**
     * The link here and the QR code from getSzoneShareQrCodes are requested with the same
     * SzoneIdBody, and each reports to its own observer.
     */
    fun getShareUrl(szoneId: Long) = request(mShareUrlObserver) {
        RequestManager.getInstance().apiService.getSzoneShareUrl(SzoneIdBody(szoneId)).dataConvert()
    }

    /**
     * 获取推荐话题
     * */
    val getSuggestTopicObserver = MutableLiveData<WrapResult<ContentBean>>()
    /**
     * Takes no arguments, so each call re-requests the suggested topic and reports a ContentBean.
     */
    fun getSuggestTopic() = request(getSuggestTopicObserver){
        RequestManager.getInstance().apiService.getSuggestTopic().dataConvert()
    }


    /**
     * 订阅空间
     * */
    val subscribeSzoneObserver = MutableLiveData<WrapResult<Any>>()
    /**
     * subscribeSzoneObserver also receives cancelSubscribeSzone results, so a screen observing it
     * must remember which action it started to read a success correctly.
     */
    fun subscribeSzone(szoneId : Long) = request(subscribeSzoneObserver){
        RequestManager.getInstance().apiService.subscribeSzone(SzoneIdBody(szoneId)).dataConvert()
    }
}
