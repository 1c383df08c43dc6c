package com.valtemex.melody.ui.column

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.playback.column.ColumnPlaybackController
import app.playback.column.PlayState
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.replay.replay.MusicListenerActivity
import com.valtemex.melody.utils.MediaPlayUtil
import com.valtemex.melody.utils.MediaState
import com.valtemex.melody.utils.router.Routers
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A host's column: its page, its episodes, and playing one from the list. */
class ColumnJobsTest : AppTest() {

    @Test
    fun theColumnPageShowsTheColumnAndItsEpisodesAndATappedEpisodePlays() {
        val host = signIn("13900000011", "Host")
        val column = server.createColumn(host, "Night talks", "Talks after midnight")
        val room = server.createRoom(host, column, "First night", System.currentTimeMillis())
        server.addRecording(room, "First night", audio("first"), 120)
        signIn("13900000012", "Listener")

        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Routers.toColumnActivity(from, column, 0, "test")
        val page = next() as ColumnActivity
        waitFor("the column") { page.texts().contains("Night talks") }
        assertTrue(page.texts().contains("Talks after midnight"))
        assertTrue(page.texts().contains("Host"))
        val list = page.view<RecyclerView>(R.id.rv)
        waitFor("the episodes") { list.childCount > 0 }
        assertEquals("First night", list.getChildAt(0).findViewById<TextView>(R.id.tv_topic_title).text.toString())

        tap(list.getChildAt(0))
        assertTrue(next() is MusicListenerActivity)
        waitFor("the episode to play") { MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }
        assertEquals(PlayState.PLAYING, ColumnPlaybackController.state)
        assertEquals("First night", ColumnPlaybackController.currentBean?.title)
    }


    /** An audio file of [seconds] that the player can open. */
    private fun audio(name: String, seconds: Int = 120): String {
        val file = File.createTempFile(name, ".wav").apply { writeBytes(ByteArray(44 + seconds * 16)); deleteOnExit() }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
        return file.path
    }
}
