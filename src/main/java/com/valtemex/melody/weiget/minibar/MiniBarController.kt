package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.api.restapi.model.DetailRoomBean

/**
 * The room the floating mini bar stands for, shared by every mini bar, and whether a bar shows it.
 */
object MiniBarController {

    var room: DetailRoomBean? = null

    var isShowing = false

    /**
     * Forgets the room, e.g. when the user was removed from it or the broadcast ended.
     */
    fun reset() {
        room = null
        isShowing = false
    }
}
