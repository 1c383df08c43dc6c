/*
 * Counts an audio's process field down in 200 ms steps until it falls below zero.
 */
package app.dynamic.feed.adapter

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import kotlinx.coroutines.delay

class VoiceCountdownCoroutine(
    private val audio: SendPostMessageBody.Audio
) {
    suspend fun countDown() {
        while (audio.process >= 0) {
            delay(200L)
            audio.process -= 200L
        }
    }
}
