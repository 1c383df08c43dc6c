package com.valtemex.melody.utils.push

/**
 * The JSON of a custom (silent) push message; type is its event type (1213/1214 refresh the user
 * info, 9999 uploads the logs).
 */
data class CustomMsg(val type: Int = 0)
