package com.valtemex.melody.utils.db.home

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The cached JSON of one home-page category.
 */
@Entity(tableName = "podcast")
class PodcastDataBean(
    @PrimaryKey
    var categoryId: Long,
    var data: String?
)
