package app.playback.column

import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.utils.MediaPlayUtil
import com.valtemex.melody.utils.MediaState
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ColumnPlaybackController {

    suspend fun PlayCoroutine(bean: RoomRecordBean) {
        // A null current record throws on !! and is swallowed here, so nothing is stored or
        // restored.
        runCatching {
            val dao=playDao()
            val id=currentRecord()!!.id
            if (dao.find(id)==null){
                // A first play stores position 0.
                playDao().insert(currentRecord()!!.id,0)
            }else{
                // Read the stored position again before restoring progress
                val find = playDao().find(currentRecord()!!.id)
                // A stored 0 means there is nothing to resume.
                if (find!=null && find!=0L){
                    GlobalScope.launch(Dispatchers.Main){
                        ProgressSyncCoroutine(find,bean)
                    }
                }
            }
        }
    }

    suspend fun SetUpWithArrayCoroutine() {
        runCatching {
            val dao=playDao()
            val id=currentRecord()!!.id

            if (dao.find(id) ==null){
                playDao().insert(currentRecord()!!.id,0)
            }else{
                // Read the stored position again before restoring progress
                val find = playDao().find(currentRecord()!!.id)
                if (find!=null && find!=0L){
                    GlobalScope.launch(Dispatchers.Main){
                        // Progress is restored only while the stored position is below timeLen, so
                        // a finished record is not restored.
                        if (find< currentRecord()!!.timeLen){
                            // Float division keeps the fraction before scaling; a stored 30 with
                            // timeLen 120 gives 30/120*100 = 25.
                            setProgress((find.toFloat()/ currentRecord()!!.timeLen* 100).toInt())
                        }

                    }
                }
            }

        }

    }

    class PlayTimerTask : TimerTask() {
        override fun run() {
            // Playing time advances only while the player reports STATE_PLAYING.
            if (MediaPlayUtil.getStatus()== MediaState.STATE_PLAYING){
                if (currentRecord()==null){

                }else
                {
                    currentRecord()!!.currentPlayingTime+=1
                    timerListeners().forEach {

                        // Each listener is wrapped separately, so one that throws does not stop
                        // the rest from receiving the update.
                        runCatching {
                            it.invoke(currentRecord()!!)
                        }
                    }

                    tickCount++
                    if (tickCount>= tickLimit){
                        tickCount=0
                        GlobalScope.launch(Dispatchers.Default){
                            //保存至记录
                            runCatching {
                                val dao=playDao()
                                val id=currentRecord()!!.id
                                dao.update(id, currentRecord()!!.currentPlayingTime)
                            }
                        }

                    }
                }

            }

        }

    }

}
