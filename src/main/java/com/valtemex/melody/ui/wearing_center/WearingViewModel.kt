/*
 * Loads pages of decorations and puts one on or takes it off through the API service. Each call
 * posts its WrapResult into a LiveData through request. The three list endpoints return different
 * models, so each is mapped into the shared Item and Page. The private map keeps a failure's
 * exception and transforms only successful, non-null results.
 */
package com.valtemex.melody.ui.wearing_center

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.WearBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * 装扮中心
 *
 * The decorations the signed-in user owns, one kind per tab (TYPE_AVATAR_FRAME, TYPE_BUBBLE,
 * TYPE_BADGE), and putting one on or taking it off.
 */
class WearingViewModel : BaseViewModel() {

    companion object {
        const val TYPE_AVATAR_FRAME = 1
        const val TYPE_BUBBLE = 2
        const val TYPE_BADGE = 3
    }

    /**
     * One decoration, whatever its kind.
     */
    class Item(val id: Long, val icon: String?, val name: String?, val expireTime: Long, val wearing: Boolean)

    class Page(val items: List<Item>, val hasNext: Boolean, val endHint: String?)

    val pageLiveData = MutableRequestLiveData<Page>()
    val wearLiveData = MutableRequestLiveData<Any>()

    /**
     * PageBody carries only the page index, and the type picks the endpoint. Any type other than
     * bubble or badge, for example 7, loads avatar frames.
     */
    fun loadPage(type: Int, pageIndex: Int) = request(pageLiveData) {
        val api = RequestManager.getInstance().apiService
        val body = PageBody(pageIndex)
        when (type) {
            TYPE_BUBBLE -> api.getWearBubbles(body).dataConvert().map { list ->
                Page(list.list.orEmpty().map { Item(it.id, it.icon, it.name, it.expireTime, it.wearing) }, list.hasNext, list.endHint)
            }
            TYPE_BADGE -> api.getWearBadges(body).dataConvert().map { list ->
                Page(list.list.orEmpty().map { Item(it.id, it.icon, it.name, it.expireTime, it.wearing) }, list.hasNext, list.endHint)
            }
            else -> api.getWearAvatarFrames(body).dataConvert().map { list ->
                Page(list.list.orEmpty().map { Item(it.id, it.icon, it.name, it.expireTime, it.wearing) }, list.hasNext, list.endHint)
            }
        }
    }

    fun wear(type: Int, item: Item) = request(wearLiveData) {
        // The new state is the inverse of the current flag: a worn item (true) is sent with false,
        // which takes it off.
        RequestManager.getInstance().apiService.wearDecoration(WearBody(type, item.id, !item.wearing)).dataConvert()
    }

    private inline fun <T, R> WrapResult<T>.map(transform: (T) -> R): WrapResult<R> {
        val value = result
        // A success with a null result becomes a failure that carries exception, which may itself
        // be null.
        return if (isSuccess && value != null) WrapResult(transform(value)) else WrapResult<R>(exception)
    }
}
