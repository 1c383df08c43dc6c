/*
 * Exposes the gift API calls to the UI layer. Most methods start a call through request or
 * requestPage and feed the converted result into one of the LiveData fields, while the suspend
 * methods return the result straight to the caller. Every call goes through RequestManager's
 * apiService and is passed through dataConvert. The rank methods all write to one shared observer.
 * The gift wall rank list keeps its paging state in giftWallRankPageParams, which is updated
 * before each page request.
 */
package app.gift

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.GiftRankList
import com.valtemex.melody.api.restapi.model.GiftRankResultBean
import com.valtemex.melody.api.restapi.model.GiftReceivedList
import com.valtemex.melody.api.restapi.model.gift.AllGiftResult
import com.valtemex.melody.api.restapi.model.gift.GiftCategory
import com.valtemex.melody.api.restapi.model.gift.GiftResult
import com.valtemex.melody.api.restapi.model.gift.SendGiftResult
import com.valtemex.melody.api.restapi.requestbody.GiftListBody
import com.valtemex.melody.api.restapi.requestbody.GiftQueryAccountBody
import com.valtemex.melody.api.restapi.requestbody.GiftRankUserBody
import com.valtemex.melody.api.restapi.requestbody.GiftSendBody
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.RankListBody
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.extension.requestPage
import androidx.lifecycle.MutableLiveData
import com.valtemex.melody.im.gift.model.Gift

class GiftViewModel : BaseViewModel() {

    val giftListObserver = MutableRequestLiveData<GiftResult>()
    val sendGiftObserver = MutableLiveData<WrapResult<SendGiftResult>>()
    /**
     * Written by the charm, contribution, month, week and room rank calls alike, so an observer
     * gets whichever of these results is delivered, with nothing marking which call produced it.
     */
    val giftRankObserver = MutableRequestLiveData<GiftRankResultBean>()
    val giftWallObserver = MutableRequestLiveData<GiftReceivedList>()
    val giftWallRankLsitObserver = MutableRequestLiveData<GiftRankList>()
    /**
     * Paging state for the gift wall rank list that lives as long as the view model, so page and
     * isPull carry over from one getGiftWallDetailRankList call to the next.
     */
    val giftWallRankPageParams = GiftWallRankPageParams()
    /**
     * Receives the result of sendGiftAsync; sendGiftSync returns its result instead of posting
     * here.
     */
    val giftSendObserver = MutableRequestLiveData<SendGiftResult>()
    val giftCategories = MutableRequestLiveData<GiftCategory>()

    /**
     * Returns the wrapped result for page index of the full gift list; unlike requestGiftList, any
     * exception thrown by the call reaches the caller.
     */
    suspend fun getAllGiftListSync(index: Int): WrapResult<AllGiftResult> {
        return RequestManager.getInstance().apiService
            .getAllGiftList(PageBody(index)).dataConvert()
    }

    /**
     * The gifts of one page of the full gift list; empty when the page is empty or the call fails.
     */
    suspend fun requestGiftList(body: PageBody): List<Gift> {
        return try {
            // A null result and a null list both fall back to an empty list, so the caller can't
            // tell either from a page that really has no gifts.
            RequestManager.getInstance().apiService.getAllGiftList(body).dataConvert().result?.list ?: emptyList()
        } catch (e: Throwable) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun getCharmGiftRank(listType: Int) {
        request(giftRankObserver) {
            RequestManager.getInstance().apiService.getGiftRankList(RankListBody(listType)).dataConvert()
        }
    }

    /**
     * Same flow as getCharmGiftRank, but it hits the contribution list endpoint with the same
     * RankListBody and writes to the same observer.
     */
    fun getContributeRank(listType: Int) {
        request(giftRankObserver) {
            RequestManager.getInstance().apiService.getContributeList(RankListBody(listType)).dataConvert()
        }
    }

    fun loadGiftCategories() {
        request(giftCategories) {
            RequestManager.getInstance().apiService
                .getGiftCategories(GiftQueryAccountBody()).dataConvert()
        }
    }

    /**
     * categoryId picks the category; the second GiftListBody argument is fixed to true on every
     * call.
     */
    fun getGiftList(categoryId: Int) {
        request(giftListObserver) {
            RequestManager.getInstance().apiService.getGiftListWithoutCoin(
                GiftListBody(
                    categoryId,
                    true
                )
            ).dataConvert()
        }
    }

    fun getGiftWallData(userId: Long) {
        request(giftWallObserver) {
            RequestManager.getInstance().apiService.getGiftWall(
                UserIdBody(userId)
            ).dataConvert()
        }
    }

    /**
     * Loads one page of the ranking for giftId on the gift wall of userId, with isPull telling the
     * shared page params which kind of load this is.
     */
    fun getGiftWallDetailRankList(blindBox: Boolean, userId: Long, giftId: Long, isPull: Boolean) {
        // This must run before requestPage, because the body reads page and should see the
        // page chosen for this pull or load-more.
        giftWallRankPageParams.isPull = isPull
        requestPage(giftWallRankLsitObserver, giftWallRankPageParams) {
            // The page is read from giftWallRankPageParams inside the block rather than captured
            // beforehand, so it reflects the params as they stand when the block runs.
            RequestManager.getInstance().apiService.getGiftWallRankList(
                GiftRankUserBody(
                    blindBox, userId, giftId, giftWallRankPageParams.page
                )
            ).dataConvert()
        }
    }

    fun getMonthGiftRank(userId: Long) {
        request(giftRankObserver) {
            RequestManager.getInstance().apiService.getMonthGiftRank(
                UserIdBody(userId)
            ).dataConvert()
        }
    }

    fun getRoomGiftRank(roomId: Long) {
        request(giftRankObserver) {
            RequestManager.getInstance().apiService.getRoomGiftRank(
                RoomBody(roomId)
            ).dataConvert()
        }
    }

    fun getWeekGiftRank(userId: Long) {
        request(giftRankObserver) {
            RequestManager.getInstance().apiService.getWeekGiftRank(
                UserIdBody(userId)
            ).dataConvert()
        }
    }

    /**
     * Sends with room id fixed to 0L and no blind-box flag passed, and posts the outcome to
     * giftSendObserver; use sendGiftSync when a room or blind-box send is needed.
     */
    fun sendGiftAsync(toUserId: Long, giftId: Long, count: Int = 1) {
        request(giftSendObserver) {
            RequestManager.getInstance().apiService.sendGift(
                GiftSendBody(
                    giftId,
                    count,
                    toUserId,
                    0L
                )
            ).dataConvert()
        }
    }

    /**
     * Suspends until the send returns and hands back the wrapped result directly, passing roomId
     * and isBlindBox through; exceptions from the call are not caught here.
     */
    suspend fun sendGiftSync(
        roomId: Long,
        toUserId: Long,
        giftId: Long,
        count: Int = 1,
        isBlindBox: Boolean = false
    ): WrapResult<SendGiftResult> {
        return RequestManager.getInstance().apiService.sendGift(
            GiftSendBody(
                giftId,
                count,
                toUserId,
                roomId,
                isBlindBox
            )
        ).dataConvert()
    }
}
