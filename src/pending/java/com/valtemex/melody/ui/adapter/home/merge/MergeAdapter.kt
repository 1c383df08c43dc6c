package com.valtemex.melody.ui.adapter.home.merge

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R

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
