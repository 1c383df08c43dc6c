/*
 * Picks the cached barrages that fall due between the last synced time and the given playback
 * time, and hands them to the fragment. run scans barrageCacheList forward from
 * currentBarrageIndex and records the newest index it took in an IntRef. It then posts
 * PostBarrageRunnable on the fragment's handler, which stores that index, calls
 * onBarrageIndexChanged and appends the batch with resetHistory set.
 */
package app.dorvotor.player

import app.melody.ui.room.barrage.model.BarrageComment
import app.playback.column.ColumnPlaybackController
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import kotlin.jvm.internal.Ref

class BarrageSyncTask(
    private val fragment: DorvoTorPlayerFragment,
    private val time: Long
) : Runnable {

    override fun run() {
        val list = mutableListOf<BarrageComment>()
        val index = Ref.IntRef().apply { element = fragment.currentBarrageIndex }

        var lastTime = fragment.currentBarrageTime
        val cacheList = fragment.barrageCacheList
        // Example: with currentBarrageTime 10, time 15 and following entries at 9, 12, 15 and 16,
        // the 9 is skipped without stopping and 12 and 15 are taken. The 16 ends the scan, leaving
        // lastTime 15 and the index at the 15 entry.
        for (i in fragment.currentBarrageIndex + 1 until cacheList.size) {
            val barrage = cacheList[i]
            val barrageTime = barrage.relativeSendTime
            when {
                fragment.currentBarrageTime + 1 <= barrageTime && time >= barrageTime -> {
                    list.add(barrage)
                    lastTime = barrageTime
                    index.element = i
                }

                barrageTime > time -> break
            }
        }

        // Once the last synced barrage reaches the end of the record, flush the rest of the cache.
        if (lastTime == ColumnPlaybackController.player.currentRecord()?.timeLen) {
            for (i in index.element + 1 until fragment.barrageCacheList.size) {
                list.add(fragment.barrageCacheList[i])
            }
        }

        // Nothing is posted when no barrage fell due, so currentBarrageIndex stays unchanged.
        if (list.isNotEmpty()) {
            fragment.handler.post(PostBarrageRunnable(this, index, list))
        }
    }

    class PostBarrageRunnable(
        private val task: BarrageSyncTask,
        private val ref: Ref.IntRef,
        private val list: List<BarrageComment>
    ) : Runnable {

        override fun run() {
            task.fragment.apply {
                currentBarrageIndex = ref.element
                onBarrageIndexChanged(ref)
                appendBarrages(
                    barrageList = list,
                    resetHistory = true
                )
            }
        }
    }
}
