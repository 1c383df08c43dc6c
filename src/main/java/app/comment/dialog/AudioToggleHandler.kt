/*
 * Click handler for a comment's voice clip that toggles playback through the adapter's shared
 * player: a tap on the clip flagged playing stops it, while any other tap stops whatever plays and
 * starts this clip with its countdown.
 */
package app.comment.dialog

import android.view.View
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class AudioToggleHandler(
    private val holder: BaseQuickViewHolder,
    private val audio: SendPostMessageBody.Audio,
    private val adapter: CommentAdapter,
    private val body: SendPostMessageBody,
    private val itemHolder: BaseQuickViewHolder
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (adapter.audioPlayer().isPlaying) {
            adapter.audioPlayer().stop()
            adapter.countDownJob?.cancel()
            // A false flag means another clip was playing, so control falls through and starts
            // this one.
            if (body.audiosV2[0].isPlaying) {
                adapter.markStopped(itemHolder)
                body.audiosV2[0].isPlaying = false
                return
            }
        }
        adapter.audioPlayer().setData(audio.url)
        adapter.audioPlayer().play()
        adapter.markPlaying(itemHolder)
        body.audiosV2[0].isPlaying = true
        adapter.startCountDown(audio, holder.layoutPosition)
    }
}
