/*
 * An entry that carries nothing but the TYPE_MERGE_RECENT_HEADER type.
 */
package com.valtemex.melody.ui.adapter.home.merge

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

class MergeRecentHeader: MultiItemEntity(TYPE_MERGE_RECENT_HEADER) {
}
