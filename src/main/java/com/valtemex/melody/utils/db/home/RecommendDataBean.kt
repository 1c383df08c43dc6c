package com.valtemex.melody.utils.db.home

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The cached JSON of one home-page category.
 */
@Entity(tableName = "recommend_data")
class RecommendDataBean(
    @PrimaryKey
    var categoryId: Long,
    var data: String?
)
