/*
 * On an error, resets the audio's process to its full duration, marks it as not playing and
 * redraws the item at position, all on the main dispatcher.
 */
package app.dynamic.feed.adapter

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VoiceCountdownErrorHandler(
    private val adapter: DynamicFeedAdapter,
    private val audio: SendPostMessageBody.Audio,
    private val position: Int
) : (Throwable?) -> Unit {

    override fun invoke(error: Throwable?) {
        GlobalScope.launch(Dispatchers.Main) {
            audio.process = audio.duration
            audio.isPlaying = false
            adapter.notifyItemChanged(position)
        }
    }
}
