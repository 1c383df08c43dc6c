/*
 * Callback that, whatever the cause, resets a voice clip on the main thread: progress goes back to
 * full duration, the playing flag is cleared and its row at position is redrawn.
 */
package app.comment.dialog

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CountDownErrorHandler(
    private val adapter: CommentAdapter,
    private val audio: SendPostMessageBody.Audio,
    private val position: Int
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        GlobalScope.launch(Dispatchers.Main) {
            audio.process = audio.duration
            audio.isPlaying = false
            adapter.notifyItemChanged(position)
        }
    }
}
