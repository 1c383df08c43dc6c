package com.valtemex.melody.utils.tracking

/**
 * Counts the voice recordings of one login flow, reported with CHANGE_VOICE_RECORD_TIMES.
 */
object LoginTrackingNum {
    var recordingTimeNumber = 0
}
