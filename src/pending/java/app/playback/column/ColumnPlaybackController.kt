package app.playback.column

import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.utils.db.column.ColumnPlayDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ColumnPlaybackController {
    val dao: ColumnPlayDao = PlaybackDatabase.instance.playbackDao()

    val listeners = mutableListOf<(RoomRecordBean) -> Unit>()
    var state = PlayState.IDLE

    var currentBean: RoomRecordBean? = null
        private set

    val startPlayingAction = {
        preparePlayer()
        state = PlayState.PLAYING
    }
    val pausePlaybackAction = {
        if (state != PlayState.PAUSE) {
            if (currentBean != null) {
                state = PlayState.PAUSE
                // currentBean is re-read here, so the listeners receive the record current at
                // pause time, and are called only when the state really changes to PAUSE.
                listeners.forEach { it.invoke(currentBean!!) }
            }
        }
    }
    val launchPlaybackAction = {
        GlobalScope.launch(Dispatchers.Main) {
            startPlayback()
        }

        GlobalScope.launch(Dispatchers.IO) {
           // A failure here, including a null currentBean, is swallowed, so the UI start above is
           // never affected.
           runCatching {
               MainApplication.getInstance().database.isOpen()
               // Reset the stored progress of the current record
               dao.update(currentBean!!.id, 0L)
           }
        }
    }



    suspend fun findOrInsertRecord(record: RoomRecordBean) {
        runCatching {
            val progress = dao.find(currentBean!!.id)
            if (progress == null) {
                dao.insert(currentBean!!.id, 0L)
            } else {
                // A stored progress of zero means nothing to restore, so no update is posted.
                val latest = dao.find(currentBean!!.id)
                if (latest != null && latest != 0L) {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Only a stored value below the record length is turned into a percentage.
                        // For example, 30000 of 120000 gives 25; a value at or past the end leaves
                        // the shown progress unchanged.
                        if (latest < record.timeLen) {
                            val per = (latest.toFloat() / record.timeLen * 100).toInt()
                            updateProgress(per)
                        }
                    }

                }
            }

        }
    }

    fun progressSync(progress: Long, record: RoomRecordBean) {
        if (progress < record.timeLen) {
            val per = (progress.toFloat() / record.timeLen * 100).toInt()
            updateProgress(per)
        }
    }
}
