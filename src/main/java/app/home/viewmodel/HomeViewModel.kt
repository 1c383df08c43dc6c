/*
 * Home screen view model that turns UI calls into network requests and publishes each outcome on a
 * LiveData that the screen observes. Most loaders build a one-shot request object from their
 * arguments and pass its bound fetch method, along with the target LiveData and this view model,
 * to the shared request helper. The recommended feed is the exception: it is fetched inline in a
 * coroutine, converted into adapter items and posted to homeObserver as a HomeListBean. Some
 * observers are shared by more than one loader, so their results arrive on the same stream.
 */
package app.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gift.base.BaseViewModel
import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.AudioListBean
import com.valtemex.melody.api.restapi.model.BannersBean
import com.valtemex.melody.api.restapi.model.DailyVoiceBean
import com.valtemex.melody.api.restapi.model.DynamicFeedList
import com.valtemex.melody.api.restapi.model.GlobalSetting
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.api.restapi.model.HomeListBean
import com.valtemex.melody.api.restapi.model.HomeLivingBean
import com.valtemex.melody.api.restapi.model.NotificationCheckBean
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.api.restapi.model.SzoneRecommendGroupListBean
import com.valtemex.melody.api.restapi.model.home.ComponentHelper
import com.valtemex.melody.api.restapi.requestbody.RecommendListBody
import com.valtemex.melody.ui.adapter.home.merge.MergePodcast
import com.valtemex.melody.ui.adapter.home.merge.TYPE_MERGE_PODCAST
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.push.UMRemoteConfigHelper
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel : BaseViewModel() {

    private val mGson = Gson()
    var getSettingConfigObserver = MutableLiveData<WrapResult<SettingConfig>>()
    var updateSettingConfigObserver = MutableLiveData<WrapResult<Any>>()
    /**
     * Set to null when the inline recommended feed request throws, so observers must treat a null
     * value as a failed load.
     */
    var homeObserver = MutableLiveData<HomeListBean>()
    var recommendDataObserver = MutableRequestLiveData<HomeLivingBean>()
    fun loadSzoneRecommendGroups(tab: Long) {
        // A new fetcher is built on each call, so every call carries its own tab. Calls for
        // different tabs all target the same observer.
        request(this, szoneRecommendGroupObserver, SzoneRecommendGroupFetcher(tab)::fetch)
    }

    fun loadDailyVoice() {
        request(this, dailyVoiceObserver, DailyVoiceFetcher()::fetch)
    }



    fun loadRecommendTabs(group: Int) {
        request(this, recommendTabObserver, RecommendTabListRequest(group)::fetch)
    }


    /**
     * Both dynamic loaders write to dynamicDataObserver, so an observer cannot tell from the value
     * alone whether it came from the per-user feed or the paged tab feed.
     */
    fun loadDynamicFeed(lastId: Long, userId: Long) {
        request(this, dynamicDataObserver, DynamicListByUserRequest(lastId, userId)::fetch)
    }

    fun loadDynamicFeedPage(pageInfo: String, tab: Int) {
        request(this, dynamicDataObserver, DynamicListV3Request(tab, pageInfo)::fetch)
    }

    fun loadBanners() {
        request(this, bannersObserver, HomeBannerRequest()::fetch)
    }

    fun loadSettingConfig() {
        request(this, getSettingConfigObserver, SettingConfigFetcher()::fetch)
    }

    fun loadAudioList(tab: Long, pageNo: Int) {
        request(this, audioListHomeObserver, ReplayListFetcher(tab, pageNo)::fetch)
    }

    /**
     * orderBy defaults to 0, and tab comes after it, so a caller that leaves out orderBy must pass
     * tab by name.
     */
    fun loadUpcoming(pageNo: Int, orderBy: Int = 0, tab: Long) {
        request(this, upcomingDataObserver, UpcomingListRequest(pageNo, orderBy, tab)::fetch)
    }

    fun loadPodcastTab() {
        request(this, podcastTabObserver, PodcastListFetcher()::fetch)
    }

    fun loadDynamicTab() {
        request(this, dynamicTabObserver, DynamicTabGroupFetcher()::fetch)
    }

    fun checkNotification(lastId: Long, lastType: Int) {
        request(this, notificationHasNewObserver, HasNewNotificationFetcher(lastId, lastType)::fetch)
    }

    fun updateSettingConfig(settingConfig: SettingConfig) {
        request(this, updateSettingConfigObserver, SettingConfigUpdate(settingConfig)::fetch)
    }

    fun refreshBookingRoom(roomId: Long, unread: Boolean) {
        // Runs the unread update on the IO dispatcher and posts no result, so callers get no
        // success or error signal. The work is cancelled if the view model is cleared first.
        viewModelScope.launch (Dispatchers.IO){
            BookingUnreadUpdate(roomId, unread).update()
        }
    }

    suspend fun saveRooms(rooms: List<RoomsBean>) {
    }

    fun loadRecommendAndUpcoming(
        nextPageInfo: String?,
        tab: Long,
        needFullPull: Boolean = false
    ) {
        // viewModelScope starts on the main dispatcher, so homeObserver.value can be assigned
        // directly below without posting.
        viewModelScope.launch {
            val data = ArrayList<MultiItemEntity>()
            var info: String? = null
            // Huawei builds skip the request unless the remote config enables refreshing
            val needHuaweiFallback = "miui" == "huawei" && !UMRemoteConfigHelper.huaweiEnableRefresh
            if (!needHuaweiFallback) {
                try {
                    val recommendResult = RequestManager.getInstance().apiService.getHomeList(RecommendListBody(nextPageInfo, tab)).dataConvert()
                    // The cursor is read before isSuccess is checked, so a response that is not
                    // successful but still carries a result moves the page cursor forward.
                    info = recommendResult.result?.nextPageInfo
                    if (recommendResult.isSuccess) {
                        // Components with no adapter type are dropped. For a podcast run, the last
                        // item is flagged isBottom. For example, with types [P, P, X], index 2
                        // sees a podcast before a non-podcast and flags the item at index 1. With
                        // [P, P], index 1 is the final index, so that item flags itself.
                        recommendResult.result?.list?.forEachIndexed { index, component ->
                            (ComponentHelper.getComponentType(component))?.let { item ->
                                if (data.size > 0 && data.last().type == TYPE_MERGE_PODCAST) {
                                    // The final-index check is needed because a podcast run at the
                                    // end of the page has no following item to close it.
                                    if (item.type == TYPE_MERGE_PODCAST && index == recommendResult.result?.list!!.size - 1) {
                                        (item as? MergePodcast)?.data?.isBottom = true
                                    } else if (item.type != TYPE_MERGE_PODCAST) {
                                        (data.last() as? MergePodcast)?.data?.isBottom = true
                                    }
                                }
                                data.add(item)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Any throw, including a failed conversion, clears the observer and returns
                    // before the final post.
                    homeObserver.value = null
                    return@launch
                }
            }
            // Reached on success, on a non-successful response (the list is empty), or when the
            // fallback flag skips the request, so info may be null and data may be empty.
            homeObserver.value = HomeListBean(info, data)
        }
    }

    fun loadRecommendList(nextPageInfo: String, tab: Long) {
        request(this, recommendDataObserver, RecommendListRequest(nextPageInfo, tab)::fetch)
    }

    fun loadGlobalSetting() {
        request(this, globalSettingObserver, GlobalSettingFetcher()::fetch)
    }

    fun loadHeadlines(pageNo: Int) {
        request(this, headlineObserver, HeadlineListRequest(pageNo)::fetch)
    }


    var recommendTabObserver = MutableLiveData<WrapResult<HomeCategoryListBean>>()

    var upcomingDataObserver = MutableLiveData<WrapResult<HomeLivingBean>>()

    var dynamicDataObserver = MutableLiveData<WrapResult<DynamicFeedList>>()
    var bookingDataObserver = MutableLiveData<WrapResult<HomeLivingBean>>()
    var dailyVoiceObserver = MutableLiveData<WrapResult<DailyVoiceBean>>()

    var audioListHomeObserver = MutableLiveData<WrapResult<AudioListBean>>()

    var notificationHasNewObserver = MutableLiveData<WrapResult<NotificationCheckBean>>()
    var szoneRecommendGroupObserver = MutableLiveData<WrapResult<SzoneRecommendGroupListBean>>()
    var dynamicTabObserver = MutableLiveData<WrapResult<HomeCategoryListBean>>()
    var podcastTabObserver = MutableRequestLiveData<HomeCategoryListBean>()
    var bannersObserver = MutableRequestLiveData<BannersBean>()
    var globalSettingObserver = MutableRequestLiveData<GlobalSetting>()
    var headlineObserver = MutableRequestLiveData<HomeLivingBean>()

    companion object HeaderFlagHelper {
        // This flag lives on the companion, so every HomeViewModel instance shares it and it lasts
        // for the whole process.
        var hasHeader = false
    }


    private fun markUnreadRooms(
        list: List<RoomsBean>
    ) {
        val dao = MainApplication.getInstance().database.bookingRoomDao()
        list.forEach {
            // Overwrites each room's unread value with a separate DAO lookup, making one database
            // query per room in the list.
            it.unread = dao.isUnread(it.id)
        }

    }
}
