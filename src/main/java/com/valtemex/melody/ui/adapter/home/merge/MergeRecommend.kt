package com.valtemex.melody.ui.adapter.home.merge

import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * A live room shown as the large full-width card.
 */
class MergeRecommend(val data: RoomsBean) : MultiItemEntity(TYPE_MERGE_RECOMMEND)
