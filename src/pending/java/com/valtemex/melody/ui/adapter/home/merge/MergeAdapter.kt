package com.valtemex.melody.ui.adapter.home.merge

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R

/**
 * Grid width in span units that merged rows divide among their cells.
 */
val MAX_SPAN_COUNT = 12
val TITLE_ADD_TO_CAL = "是否添加日程到日历?"

/**
 * Read from app resources once, when this file's top-level values are first touched, so the
 * application instance must exist by then.
 */
var SUBTITLE_ADD_TO_CAL = MainApplication.getInstance().getString(R.string.addCanlendar)
