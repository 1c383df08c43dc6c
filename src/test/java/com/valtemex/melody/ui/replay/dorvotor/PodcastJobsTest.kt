/*
 * Plays a podcast episode on its detail page with Robolectric's ShadowMediaPlayer. audio writes a
 * zero-filled temp file and registers its duration so that the player can open it. Each test adds
 * an album and an episode on the server, fetches the list through the app's API service as a
 * listener and hands it to Routers.toPodcastDetailPage. The @Before step empties
 * ColumnPlaybackController's play list before each test.
 */
package com.valtemex.melody.ui.replay.dorvotor

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import app.playback.column.ColumnPlaybackController
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.MediaPlayUtil
import com.valtemex.melody.utils.MediaState
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.router.Routers
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A podcast episode on the podcast page: it plays, and a barrage sent there reaches the server. */
class PodcastJobsTest : AppTest() {

    @Before
    fun stopWhatPlays() = ColumnPlaybackController.setPlayList(arrayListOf())

    @Test
    fun aPodcastPlaysAndTakesABarrage() {
        val host = signIn("13900000031", "Host")
        val album = server.addAlbum(host, "Late radio", "")
        server.addPodcast(album, "Episode one", audio("episode"), 120)
        signIn("13900000032", "Listener")
        // Fetches page 1 of the host's podcasts through the real API service, signed in as the
        // listener.
        val list = runBlocking { RequestManager.getInstance().apiService.getPodcastListByMaster(1, host).dataConvert().result!!.list!! }

        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Index 0 and the first episode's id choose which episode the page opens on.
        Routers.toPodcastDetailPage(from, list, "Late radio", 0, list[0].id, 0, "test", "test")
        val page = next() as DorvoTorActivity
        assertEquals("Episode one", page.view<TextView>(R.id.tv_title).text.toString())
        // Playback starts by itself once the page opens.
        waitFor("the episode to play") { MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }

        page.view<EditText>(R.id.et_barrage).setText("Hello radio")
        page.click(R.id.tv_send)
        // The barrage must arrive in the server's danmaku list; content may be null, hence
        // orEmpty.
        waitFor("the barrage") { server.state().danmakus.any { "Hello radio" in it.content.orEmpty() } }
    }

    @Test
    fun eachBarrageShowsWhenPlaybackReachesItsTime() {
        val host = signIn("13900000033", "Host")
        val album = server.addAlbum(host, "Late radio", "")
        val episode = server.addPodcast(album, "Episode one", audio("episode"), 120)
        // Two barrages, at 1 and at 4 seconds into the episode.
        server.addBarrage(episode, host, "at one", 1)
        server.addBarrage(episode, host, "at four", 4)
        signIn("13900000034", "Listener")
        val list = runBlocking { RequestManager.getInstance().apiService.getPodcastListByMaster(1, host).dataConvert().result!!.list!! }

        Routers.toPodcastDetailPage(Robolectric.buildActivity(Activity::class.java).setup().get(), list, "Late radio", 0, episode, 0, "test", "test")
        val page = next() as DorvoTorActivity
        // the player's clock runs on its own timer: whenever a barrage shows, playback has reached its time
        var firstAlone = false
        waitFor("the second barrage") {
            val shown = page.texts()
            // The position, in seconds, of the record the player is on, compared against each
            // barrage's time.
            val now = ColumnPlaybackController.player.currentRecord()!!.currentPlayingTime
            if ("at one" in shown) assertTrue(now >= 1)
            // firstAlone becomes true on any check that shows "at one" without "at four", which
            // proves the two barrages appear at different times.
            if ("at four" in shown) assertTrue(now >= 4) else firstAlone = firstAlone || "at one" in shown
            "at four" in shown
        }
        assertTrue(firstAlone)
    }

    /** An audio file of [seconds] that the player can open. */
    private fun audio(name: String, seconds: Int = 120): String {
        // Zero bytes sized by length: 120 seconds gives 44 + 1920 = 1964 bytes. The shadow player
        // takes its duration from the media info registered below.
        val file = File.createTempFile(name, ".wav").apply { writeBytes(ByteArray(44 + seconds * 16)); deleteOnExit() }
        // The duration is given in milliseconds, so 120 seconds becomes 120000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
        return file.path
    }
}
