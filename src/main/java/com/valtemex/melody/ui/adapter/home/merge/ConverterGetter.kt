/*
 * Maps a merged home row type to the converter object that binds that row and reports its span
 * count. MergeAdapter calls it both for span lookup and for binding. Types 1 to 5 each map to one
 * converter, while any other type, such as TYPE_MERGE_RECENT_HEADER, yields null.
 */
package com.valtemex.melody.ui.adapter.home.merge

import com.valtemex.melody.ui.adapter.home.merge.converter.ChatAdapterConverter
import com.valtemex.melody.ui.adapter.home.merge.converter.CommonTitleConverter
import com.valtemex.melody.ui.adapter.home.merge.converter.IConverter
import com.valtemex.melody.ui.adapter.home.merge.converter.PodcastConverter
import com.valtemex.melody.ui.adapter.home.merge.converter.RecommendConverter
import com.valtemex.melody.ui.adapter.home.merge.converter.RecommendSmallConverter

object ConverterGetter {
    fun getConvert(type:Int): IConverter? {
        var converter : IConverter? = null
        if(type == TYPE_MERGE_CHAT){
            converter = ChatAdapterConverter
        }else if(type == TYPE_MERGE_RECOMMEND){
            converter = RecommendConverter
        }else if(type == TYPE_MERGE_SMALL_RECOMMEND){
            converter = RecommendSmallConverter
        }else if(type == TYPE_MERGE_PODCAST){
            converter = PodcastConverter
        }else if(type == TYPE_MERGE_TITLE){
            converter = CommonTitleConverter
        }
        // Null makes MergeAdapter give the row all MAX_SPAN_COUNT spans and skip binding it.
        return converter
    }
}
