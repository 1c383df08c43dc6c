package com.valtemex.melody.ui.adapter.home.merge

import com.valtemex.melody.api.restapi.model.PodcastBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * A podcast row; the last row of a run of podcasts has [PodcastBean.isBottom] set.
 */
class MergePodcast(val data: PodcastBean) : MultiItemEntity(TYPE_MERGE_PODCAST)
