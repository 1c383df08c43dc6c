/*
 * Gets the upload outcome, hides the loading indicator whether or not the upload worked, and on
 * success posts the uploaded file as an audio comment with its duration.
 */
package app.replay.listener

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.extension.hideLoading
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UploadResultCallback(
    private val fragment: MusicListenerFragment,
    private val duration: Long
) : (Boolean, String) -> Unit {
    override fun invoke(isSuccess: Boolean, filePath: String) {
        // The Main dispatcher keeps these UI calls on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.hideLoading()
            if (isSuccess) {
                fragment.sendComment("", null, SendPostMessageBody.Audio(filePath, duration), 3)
            }
        }
    }
}
