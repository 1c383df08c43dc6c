package com.valtemex.melody.ui.adapter.home.merge.converter

import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * Binds one kind of row of the merged home list (see ConverterGetter).
 */
interface IConverter {

    /**
     * Spans of the MAX_SPAN_COUNT-wide grid that the row takes.
     */
    fun spanCount(): Int

    /**
     * Binds [data], the row's payload (a room, a podcast or a title item), into [helper]. Data of
     * another kind leaves the holder unchanged.
     */
    fun convert(helper: BaseQuickViewHolder, data: Any)
}
