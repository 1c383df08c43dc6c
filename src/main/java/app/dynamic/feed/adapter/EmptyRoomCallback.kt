/*
 * Supplies a three-argument room callback whose invocation ignores its arguments and does nothing.
 */
package app.dynamic.feed.adapter

import com.valtemex.melody.api.restapi.model.DynamicFeed

object EmptyRoomCallback : (Boolean, Long, DynamicFeed.RoomBean) -> Unit {
    override fun invoke(flag: Boolean, value: Long, room: DynamicFeed.RoomBean) {
        // Does nothing on purpose.
    }
}
