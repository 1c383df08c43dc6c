package com.valtemex.melody.ui.adapter.home.merge

import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * A chat room shown as a half-width card.
 */
class MergeChat(val data: RoomsBean) : MultiItemEntity(TYPE_MERGE_CHAT)
