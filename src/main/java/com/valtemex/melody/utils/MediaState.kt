package com.valtemex.melody.utils

/**
 * Where the player of MediaPlayUtil stands.
 */
enum class MediaState {
    STATE_IDLE,
    STATE_PREPARING,
    STATE_PLAYING,
    STATE_PAUSED,
    STATE_COMPLETED,
    STATE_ERROR
}
