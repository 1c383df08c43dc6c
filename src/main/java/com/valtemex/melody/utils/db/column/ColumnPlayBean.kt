package com.valtemex.melody.utils.db.column

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * How far a column record has been played, keyed by the record id.
 */
@Entity(tableName = "column_play")
class ColumnPlayBean(
    @PrimaryKey
    var id: Long,
    var progress: Long
)
