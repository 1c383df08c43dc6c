package com.valtemex.melody.utils.router

import com.valtemex.melody.api.restapi.model.DetailRoomBean

/**
 * Default room detail callback; ignores the loaded room.
 */
internal object RoutersToDetailActivity : (DetailRoomBean?) -> Unit {

    /**
     * Does nothing, so it can be passed where a room callback is required.
     */
    override fun invoke(channelInfo: DetailRoomBean?) {
    }
}
