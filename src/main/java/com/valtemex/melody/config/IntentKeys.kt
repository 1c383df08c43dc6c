package com.valtemex.melody.config

/**
 * Intent extra keys of the work-union pages.
 */
object IntentKeys {
    const val KEY_UNION_ID = "union_id"
    const val KEY_UNION_NAME = "union_name"
    const val KEY_SIGN_STATUS = "sign_status"
    const val KEY_RESULT_TEXT = "result_text"
}
