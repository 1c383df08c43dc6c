package app.comment.dialog

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountDownVoiceAction(
    private val adapter: CommentAdapter,
    private val audio: SendPostMessageBody.Audio,
    private val position: Int
) {

    suspend fun run() {
        // While progress remains, waits a second and steps it back on the main thread
        while (audio.process >= 0) {
            delay(1000)
            // The adapter is only touched on the main thread.
            withContext(Dispatchers.Main) {
                audio.process -= 1000
                adapter.notifyItemChanged(position)
            }
        }
    }
}
