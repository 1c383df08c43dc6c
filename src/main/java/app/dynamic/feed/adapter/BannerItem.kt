package app.dynamic.feed.adapter

import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * Wraps the banner rooms as the list entry of the upcoming header type.
 */
class BannerItem(val rooms: List<RoomsBean>) : MultiItemEntity(TYPE_UPCOMING_HEADER)
