/*
 * Takes a finished recording's duration and uploads the recorder's file to the voice folder while
 * a loading indicator shows. UploadResultCallback gets the outcome.
 */
package app.replay.listener

import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.VoiceRecorder

class UploadRecordingCallback(
    private val fragment: MusicListenerFragment
) : (Long) -> Unit {
    override fun invoke(duration: Long) {
        // A null or empty path stops here, before the loading indicator appears.
        if (VoiceRecorder.filePath.isNullOrEmpty()) {
            TrendLog.e(fragment.logTag, "录音文件丢失")
            return
        }
        fragment.showLoading()
        OSSUploadHelper()
            .uploadWithPath(
                VoiceRecorder.filePath!!, "client/voice", { _, _ -> },
                UploadResultCallback(fragment, duration), true
            )
    }
}
