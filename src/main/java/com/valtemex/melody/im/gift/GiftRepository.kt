package com.valtemex.melody.im.gift

import com.valtemex.melody.api.restapi.requestbody.PageBody

/**
 * Builds the requests for the gift list that GiftStore pages through to keep the local gift
 * files complete.
 */
class GiftRepository private constructor() {

    /**
     * The request for one page (from 1) of the full gift list.
     */
    fun buildGiftListBuyType(pageIndex: Int): PageBody {
        return PageBody(pageIndex)
    }

    companion object {
        private val repository by lazy { GiftRepository() }

        @JvmStatic
        fun getInstance(): GiftRepository = repository
    }
}
