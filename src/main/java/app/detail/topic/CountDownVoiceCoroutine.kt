/*
 * Counts an audio's process field down by 200 every 200 ms while suspended.
 */
package app.detail.topic

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import kotlinx.coroutines.delay

class CountDownVoiceCoroutine(private val audio: SendPostMessageBody.Audio) {
    suspend fun countDown() {
        // Process 400 ends at -200 after three ticks.
        while (audio.process >= 0) {
            delay(200)
            audio.process = (audio.process - 200)
        }
    }
}
