/*
 * Error callback that, on the main dispatcher, resets the audio's process to its full duration,
 * marks it not playing and has the fragment redraw the voice UI.
 */
package app.detail.dynamic

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 语音倒计时结束回调，在主线程重置语音状态
 */
class PlaybackErrorHandler(
    private val fragment: DynamicDetailFragment,
    private val audio: SendPostMessageBody.Audio,
    private val body: SendPostMessageBody
) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored, so the same reset runs whether or not one is passed.
     */
    override fun invoke(e: Throwable?) {
        // Launched on Main so the fragment's UI update runs on the main thread, whichever thread
        // invoked the callback.
        GlobalScope.launch(Dispatchers.Main) {
            audio.process = audio.duration
            audio.isPlaying = false
            fragment.resetVoiceUi(body)
        }
    }
}
