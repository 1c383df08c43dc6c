/*
 * Error callback that ignores the throwable and, on the main thread, restores an audio's process
 * to its duration and clears its playing flag.
 */
package app.detail.topic

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CountDownErrorHandler(private val adapter: DynamicFeedAdapter, private val audio: SendPostMessageBody.Audio, private val position: Int) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // 倒计时结束后回到主线程复位播放状态
        GlobalScope.launch(Dispatchers.Main) {
            audio.process = audio.duration
            audio.isPlaying = false
            // Uses the position captured at construction.
            adapter.notifyItemChanged(position)
        }
    }

}
