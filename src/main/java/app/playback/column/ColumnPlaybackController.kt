package app.playback.column

import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.utils.MediaPlayUtil
import com.valtemex.melody.utils.MediaState
import com.valtemex.melody.utils.db.column.ColumnPlayDao
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 专栏、回放和播客的播放
 *
 * Plays the records of a play list one at a time through MediaPlayUtil, counts the seconds played
 * and stores them (ColumnPlayDao), so a record played again goes on where it was left. Progress
 * listeners hear the record every second and on pause; state listeners hear each change of state.
 */
object ColumnPlaybackController {
    val dao: ColumnPlayDao = PlaybackDatabase.instance.playbackDao()

    val listeners = mutableListOf<(RoomRecordBean) -> Unit>()
    var state = PlayState.IDLE
        set(value) {
            field = value
            currentBean?.let { bean -> statusListeners.forEach { it.invoke(bean, value) } }
        }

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
               MainApplication.getInstance().database.isOpen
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
                            setProgress(per)
                        }
                    }

                }
            }

        }
    }

    fun progressSync(progress: Long, record: RoomRecordBean) {
        if (progress < record.timeLen) {
            val per = (progress.toFloat() / record.timeLen * 100).toInt()
            setProgress(per)
        }
    }

    /**
     * 播放列表
     */
    val player = ColumnPlayer()

    /** Seconds played since the progress was last stored; it is stored every tickLimit seconds. */
    var tickCount = 0
    val tickLimit = 5

    private val statusListeners = CopyOnWriteArrayList<(RoomRecordBean, PlayState) -> Unit>()

    private var timer: Timer? = null

    /** Id of the record MediaPlayUtil holds, -1 when it holds none. */
    private var loadedId = -1L

    /**
     * The records the pages play from. The record playing goes on when the new list holds it;
     * otherwise it stops and the new list starts at its first record, with its stored progress.
     */
    fun setPlayList(list: ArrayList<RoomRecordBean>) {
        val playing = currentBean
        val index = list.indexOfFirst { it.id == playing?.id }
        player.playList = list
        if (playing != null && index >= 0) {
            list[index].currentPlayingTime = playing.currentPlayingTime
            player.position = index
            currentBean = list[index]
            return
        }
        stopPlayer()
        player.position = 0
        currentBean = player.currentRecord()
        GlobalScope.launch(Dispatchers.IO) {
            SetUpWithArrayCoroutine()
        }
    }

    /**
     * Plays the record at position of the play list. The record the player holds already goes on
     * as it is (playing or paused).
     */
    fun play(position: Int) {
        val record = player.playList.getOrNull(position) ?: return
        if (record.id == loadedId && (state == PlayState.PLAYING || state == PlayState.PAUSE)) {
            player.position = position
            currentBean = record
            return
        }
        stopPlayer()
        player.position = position
        currentBean = record
        startPlayingAction()
        GlobalScope.launch(Dispatchers.IO) {
            findOrInsertRecord(record)
        }
    }

    /**
     * The play button: pauses a playing record, plays a finished one again from the start, and
     * starts or resumes any other.
     */
    fun togglePlay() {
        if (currentRecord() == null) return
        when (state) {
            PlayState.PLAYING -> {
                MediaPlayUtil.pause()
                pausePlaybackAction()
            }
            PlayState.FINISH -> launchPlaybackAction()
            else -> startPlayingAction()
        }
    }

    /**
     * Moves the current record to percent of its length. The record in the player plays on from
     * there; a paused one starts there when it is resumed.
     */
    fun setProgress(percent: Int) {
        val record = currentRecord() ?: return
        record.currentPlayingTime = record.timeLen * percent / 100
        if (record.id == loadedId) {
            if (state == PlayState.PLAYING) {
                playFrom(record)
            } else {
                MediaPlayUtil.release()
                loadedId = -1L
            }
        }
        listeners.forEach { it.invoke(record) }
    }

    fun addListener(listener: (RoomRecordBean, PlayState) -> Unit) {
        statusListeners.add(listener)
    }

    fun removeListener(listener: (RoomRecordBean, PlayState) -> Unit) {
        statusListeners.remove(listener)
    }

    fun playDao(): ColumnPlayDao = dao

    fun currentRecord(): RoomRecordBean? = player.currentRecord()

    /**
     * The progress listeners, copied: the timer calls them on its own thread while the pages add
     * and remove theirs.
     */
    fun timerListeners(): List<(RoomRecordBean) -> Unit> = listeners.toList()

    /**
     * Loads the current record into the player: a paused one resumes, any other plays from its
     * progress. The timer counting the seconds played starts with the first record.
     */
    private fun preparePlayer() {
        val record = currentRecord() ?: return
        if (record.id == loadedId && MediaPlayUtil.getStatus() == MediaState.STATE_PAUSED) {
            MediaPlayUtil.resume()
        } else {
            playFrom(record)
        }
        startTimer()
    }

    /**
     * Plays the current record again from its start.
     */
    private fun startPlayback() {
        val record = currentRecord() ?: return
        record.currentPlayingTime = 0
        playFrom(record)
        startTimer()
        state = PlayState.PLAYING
    }

    private fun playFrom(record: RoomRecordBean) {
        loadedId = record.id
        // A record played to its end starts again from the beginning.
        if (record.timeLen > 0 && record.currentPlayingTime >= record.timeLen) {
            record.currentPlayingTime = 0
        }
        MediaPlayUtil.play(record.url ?: "", (record.currentPlayingTime * 1000).toInt()) {
            onPlayComplete(record)
        }
    }

    private fun startTimer() {
        if (timer == null) {
            timer = Timer("column-playback", true).also {
                it.schedule(PlayTimerTask(), 1000L, 1000L)
            }
        }
    }

    /**
     * The record played to its end: its progress is stored as its length, so it is not resumed.
     */
    private fun onPlayComplete(record: RoomRecordBean) {
        if (record.id != loadedId) return
        loadedId = -1L
        record.currentPlayingTime = record.timeLen
        state = PlayState.FINISH
        listeners.forEach { it.invoke(record) }
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                dao.update(record.id, record.timeLen)
            }
        }
    }

    /**
     * Stops the record the player holds and stores how far it was played.
     */
    private fun stopPlayer() {
        if (loadedId == -1L) return
        val record = currentBean
        MediaPlayUtil.release()
        loadedId = -1L
        state = PlayState.IDLE
        if (record != null) {
            val progress = record.currentPlayingTime
            GlobalScope.launch(Dispatchers.IO) {
                runCatching {
                    dao.update(record.id, progress)
                }
            }
        }
    }

    /**
     * The play list and the position of the current record in it.
     */
    class ColumnPlayer {
        var playList: List<RoomRecordBean> = emptyList()
        var position = -1

        fun currentRecord(): RoomRecordBean? = playList.getOrNull(position)
    }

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
                        progressSync(find,bean)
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
