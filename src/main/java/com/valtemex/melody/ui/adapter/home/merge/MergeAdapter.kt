package com.valtemex.melody.ui.adapter.home.merge

import android.content.Context
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * Grid width in span units that merged rows divide among their cells.
 */
val MAX_SPAN_COUNT = 12

/**
 * View types of the merged home list. The first three are also the "type" values of the server's
 * merged entries, so they must keep their numbers.
 */
const val TYPE_MERGE_RECOMMEND = 1
const val TYPE_MERGE_CHAT = 2
const val TYPE_MERGE_SMALL_RECOMMEND = 3
const val TYPE_MERGE_PODCAST = 4
const val TYPE_MERGE_TITLE = 5
const val TYPE_MERGE_RECENT_HEADER = 6

val TITLE_ADD_TO_CAL = "是否添加日程到日历?"

/**
 * Read from app resources once, when this file's top-level values are first touched, so the
 * application instance must exist by then.
 */
var SUBTITLE_ADD_TO_CAL = MainApplication.getInstance().getString(R.string.addCanlendar)

/**
 * The merged home list: each row kind has its layout, and the converter of its type binds it and
 * tells how many of the MAX_SPAN_COUNT spans it takes (the list's grid must have that many).
 */
class MergeAdapter(context: Context) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, ArrayList()) {

    init {
        addItemType(TYPE_MERGE_RECOMMEND, R.layout.item_merge_recommend)
        addItemType(TYPE_MERGE_CHAT, R.layout.item_merge_chat)
        addItemType(TYPE_MERGE_SMALL_RECOMMEND, R.layout.item_merge_small_recommend)
        addItemType(TYPE_MERGE_PODCAST, R.layout.item_merge_podcast)
        addItemType(TYPE_MERGE_TITLE, R.layout.item_merge_title)
        setSpanSizeLookup { _, position ->
            ConverterGetter.getConvert(data[position].type)?.spanCount() ?: MAX_SPAN_COUNT
        }
    }

    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) return
        // The converters bind the payload: the room or podcast of an item, a title item itself.
        val payload: Any = when (item) {
            is MergeRecommend -> item.data
            is MergeSmallRecommend -> item.data
            is MergeChat -> item.data
            is MergePodcast -> item.data
            else -> item
        }
        ConverterGetter.getConvert(item.type)?.convert(helper, payload)
    }
}
