/*
 * Applies a posted wave level to one row's SpeakWaveView on the main thread. A missing list or
 * off-screen row throws inside runCatching, so nothing happens.
 */
package app.detail.post

import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.aniview.SpeakWaveView

class WaveRunnable
constructor(private val position:Int,private val adapter :SpeakerListAdapter,
            private val userId:Long,private val wave :Int): Runnable {
    override fun run() {
        kotlin.runCatching {
            val holder = adapter.recyclerView!!.findViewHolderForLayoutPosition(position) as BaseQuickViewHolder
            holder.getView<SpeakWaveView>(R.id.anim_user_view).updateWave(wave)
        }
    }
}
