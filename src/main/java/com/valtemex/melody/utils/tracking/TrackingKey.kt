package com.valtemex.melody.utils.tracking

/**
 * Parameter keys of the reported events.
 */
object TrackingKey {
    const val ACTION = "action"
    const val CLICK_TYPE = "click_type"
    const val COLUMN = "column"
    const val FROM_HX_USER_ID = "from_hx_user_id"
    const val HOST = "host"
    const val MOMENT_TYPE = "moment_type"
    const val PAGE_INDEX = "page_index"
    const val POSITION = "position"
    const val SOURCE = "source"
    const val TAB = "tab"
    const val TIME = "time"
    const val TIMES = "times"
    const val TOPIC = "topic"
    const val TO_HX_USER_ID = "to_hx_user_id"
    const val TYPE = "type"
    const val USER_NAME = "user_name"
}
