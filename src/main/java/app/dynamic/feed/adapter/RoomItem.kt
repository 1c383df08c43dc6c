/*
 * Wraps a RoomsBean as a list entry of type TYPE_UPCOMING_ITEM.
 */
package app.dynamic.feed.adapter

import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

class RoomItem(val room: RoomsBean) : MultiItemEntity(TYPE_UPCOMING_ITEM)
