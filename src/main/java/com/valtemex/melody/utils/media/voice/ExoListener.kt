package com.valtemex.melody.utils.media.voice

/**
 * Told by ExoAudioPlayer when its playback is paused from outside the app's own calls: another
 * player took the audio focus, or the headphones were pulled. stop() doesn't call it.
 */
open class ExoListener {
    open fun onPause() {
    }
}
