package com.valtemex.melody.utils.tracking

/**
 * Where a page or action was reached from, reported with its events.
 */
object TrackingSource {
    const val COLUMN = "COLUMN"
    const val EDIT = "EDIT"
    const val HOME_PAGE = "HOME_PAGE"
    const val LOGIN = "LOGIN"
    const val MINI_BAR = "MINI_BAR"
    const val MOMENT = "MOMENT"
    const val PERSONAL_PAGE = "PERSONAL_PAGE"
    const val UNKNOWN = "UNKNOWN"
}
