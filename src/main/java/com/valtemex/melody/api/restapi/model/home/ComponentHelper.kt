package com.valtemex.melody.api.restapi.model.home

import com.google.gson.Gson
import com.valtemex.melody.api.restapi.model.PodcastBean
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.adapter.home.merge.MergeChat
import com.valtemex.melody.ui.adapter.home.merge.MergePodcast
import com.valtemex.melody.ui.adapter.home.merge.MergeRecommend
import com.valtemex.melody.ui.adapter.home.merge.MergeSmallRecommend
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * Turns a home component into the list item that shows it; [Component.componentType] names the
 * kind and [Component.data] holds its room or podcast.
 */
object ComponentHelper {
    const val COMPONENT_RECOMMEND = "recommend"
    const val COMPONENT_SMALL_RECOMMEND = "small_recommend"
    const val COMPONENT_CHAT = "chat"
    const val COMPONENT_PODCAST = "podcast"

    private val gson = Gson()

    /**
     * Returns null for a component without data or of a kind this version does not show.
     */
    fun getComponentType(component: Component): MultiItemEntity? {
        val data = component.data ?: return null
        return when (component.componentType) {
            COMPONENT_RECOMMEND -> MergeRecommend(gson.fromJson(data, RoomsBean::class.java))
            COMPONENT_SMALL_RECOMMEND -> MergeSmallRecommend(gson.fromJson(data, RoomsBean::class.java))
            COMPONENT_CHAT -> MergeChat(gson.fromJson(data, RoomsBean::class.java))
            COMPONENT_PODCAST -> MergePodcast(gson.fromJson(data, PodcastBean::class.java))
            else -> null
        }
    }
}
