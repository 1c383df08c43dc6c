/*
 * Suspends while lowering the audio's process by 200 every 200 milliseconds until it turns
 * negative.
 */
package app.detail.dynamic

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import kotlinx.coroutines.delay

private suspend fun countDownVoice(audio: SendPostMessageBody.Audio) {
    while (audio.process >= 0) {
        delay(200)
        audio.process -= 200
    }
}
