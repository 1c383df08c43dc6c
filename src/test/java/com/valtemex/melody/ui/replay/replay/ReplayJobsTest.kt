/*
 * Exercises the replay page for a column. openReplays creates a host's column with two recorded
 * rooms, fetches them as a listener through the API, sorts them by id and opens the first on
 * MusicListenerActivity. The tests drive play, pause, next and previous through the page's
 * buttons, read state from ColumnPlaybackController and MediaPlayUtil, and check stored progress
 * through the controller's playDao. audio registers each file's length with ShadowMediaPlayer, and
 * the @Before step clears the controller's play list.
 */
package com.valtemex.melody.ui.replay.replay

import android.widget.SeekBar
import android.widget.TextView
import app.playback.column.ColumnPlaybackController
import app.playback.column.PlayState
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.MediaPlayUtil
import com.valtemex.melody.utils.MediaState
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.ui.detail.MentionEditText
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The replay page: playing a column's replays, pausing, the next one, comments, and where a replay goes on. */
class ReplayJobsTest : AppTest() {

    /**
     * The id of the column the server created, set by openReplays.
     */
    private var column = 0L

    @Before
    fun stopWhatPlays() = ColumnPlaybackController.setPlayList(arrayListOf())

    @Test
    fun aReplayPlaysPausesGoesToTheNextAndTakesComments() {
        val page = openReplays()
        assertEquals("First night", page.view<TextView>(R.id.tv_record_title).text.toString())
        waitFor("the first replay to play") { MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }

        page.click(R.id.iv_play)
        // A click on play during playback pauses both the controller state and the media player.
        assertEquals(PlayState.PAUSE, ColumnPlaybackController.state)
        assertEquals(MediaState.STATE_PAUSED, MediaPlayUtil.getStatus())

        page.click(R.id.tv_next)
        // The title switches at once, while playback of the next replay starts later.
        assertEquals("Second night", page.view<TextView>(R.id.tv_record_title).text.toString())
        waitFor("the second replay to play") { MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }

        page.view<MentionEditText>(R.id.eet_comment).setText("What a night")
        page.click(R.id.tv_send)
        // The comment is stored as a post whose domainId is the current replay's room.
        val room = ColumnPlaybackController.currentBean!!.roomId
        waitFor("the comment") { server.state().posts.values.any { it.domainId == room && it.text == "What a night" } }
    }

    @Test
    fun aReplayLeftHalfwayGoesOnFromThereWhenPlayedAgain() {
        val page = openReplays()
        waitFor("the first replay to play") { MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }
        val bar = page.view<SeekBar>(R.id.sb_progress)
        // Half the bar of a 120-second replay is 60 seconds, which is why the stored value must
        // fall within 60 to 62.
        bar.progress = 50
        // Setting progress alone does not seek, because the listener acts when the drag ends, so
        // the test calls that listener directly.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        settle()

        page.click(R.id.tv_next)
        val first = ColumnPlaybackController.player.playList[0].id
        // Moving to the next replay stores the first replay's position in seconds, which the test
        // reads through the DAO on the IO dispatcher.
        waitFor("the progress to be stored") { runBlocking(Dispatchers.IO) { ColumnPlaybackController.playDao().find(first) } in 60L..62L }

        // The in-memory position is set to zero, so resuming at half can only come from the stored
        // value.
        ColumnPlaybackController.player.playList[0].currentPlayingTime = 0
        page.click(R.id.tv_prev)
        waitFor("the first replay to go on at half") { bar.progress in 50..51 && MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }
        assertTrue(ColumnPlaybackController.currentRecord()!!.currentPlayingTime in 60L..63L)
    }

    @Test
    fun aReplayPlayedToItsEndIsStoredAsFinishedAndThePlayButtonStartsItOver() {
        val page = openReplays(seconds = 2)
        waitFor("the first replay to play") { MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }
        // The main looper is moved on 3 seconds, past the end of the 2-second replay.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        waitFor("the end") { ColumnPlaybackController.state == PlayState.FINISH }
        val first = ColumnPlaybackController.currentRecord()!!
        // At the end the bar is full.
        assertEquals(100, page.view<SeekBar>(R.id.sb_progress).progress)
        // The finished replay is stored with its full length of 2 seconds.
        waitFor("the end to be stored") { runBlocking(Dispatchers.IO) { ColumnPlaybackController.playDao().find(first.id) } == 2L }

        page.click(R.id.iv_play)
        waitFor("the replay to play again") { MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }
        assertEquals(PlayState.PLAYING, ColumnPlaybackController.state)
        // Playing again starts from the beginning, not from the stored end.
        assertTrue(first.currentPlayingTime < 2)
    }

    /** A host's column with two replays, opened on the replay page the way the column list opens it. */
    private fun openReplays(seconds: Int = 120): MusicListenerActivity {
        val host = signIn("13900000021", "Host")
        column = server.createColumn(host, "Night talks", "")
        for (title in listOf("First night", "Second night")) {
            val room = server.createRoom(host, column, title, System.currentTimeMillis())
            server.addRecording(room, title, audio(title, seconds), seconds.toLong())
        }
        signIn("13900000022", "Listener")
        val list: List<RoomRecordBean> = runBlocking {
            // Fetches page 1 of the column's topics. Sorting by id puts the room created first at
            // index 0.
            RequestManager.getInstance().apiService.getColumnTopicList(column, 1, 0).dataConvert().result!!.list!!
        }.sortedBy { it.id }
        // Index 0 and the first replay's room open the first replay.
        Routers.toMusicListenerPage(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), list, 0, list[0].roomId, 0, "column", "test")
        return next() as MusicListenerActivity
    }

    /** An audio file of [seconds] that the player can open. */
    private fun audio(name: String, seconds: Int = 120): String {
        // Spaces in titles such as "First night" are replaced before the title is used as the temp
        // file's prefix.
        val file = File.createTempFile(name.replace(' ', '_'), ".wav").apply { writeBytes(ByteArray(44 + seconds * 16)); deleteOnExit() }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
        return file.path
    }
}
