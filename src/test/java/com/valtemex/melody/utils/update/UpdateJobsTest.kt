package com.valtemex.melody.utils.update

import android.content.Intent
import android.os.Environment
import com.sun.net.httpserver.HttpServer
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.rank.RankActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.InetSocketAddress

/** The update check against the server's newest release, and the download of the package. */
class UpdateJobsTest : AppTest() {

    @Test
    fun aNewerReleaseIsOfferedDownloadedAndHandedToTheInstaller() {
        // Each byte is its index wrapped to a byte (0..255, then again from 0), so the
        // byte-by-byte comparison with the saved file catches a cut or shifted download.
        val apk = ByteArray(20000) { it.toByte() }
        // Port 0 lets the system choose a free port, which the release's URL reads back from
        // files.address.
        val files = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/melody.apk") { exchange ->
                exchange.sendResponseHeaders(200, apk.size.toLong())
                exchange.responseBody.use { it.write(apk) }
            }
            start()
        }
        try {
            signIn()
            server.publishRelease(85, "2.2.0", "faster rooms", "http://127.0.0.1:${files.address.port}/melody.apk", false)
            val page = launch(RankActivity::class.java)
            UpdateHelper.checkUpdate(page)
            waitFor("the update offer") { page.supportFragmentManager.findFragmentByTag("update") != null }
            page.dialogView("update").click(R.id.tv_download)

            var install: Intent? = null
            // nextStarted takes the next started intent off the queue, so each poll keeps what it
            // reads.
            waitFor("the installer") { install = nextStarted(); install != null }
            assertEquals(Intent.ACTION_VIEW, install!!.action)
            assertEquals("application/vnd.android.package-archive", install!!.type)
            // The saved name comes from the release's version code: 85 gives melody_85.apk.
            assertEquals("melody_85.apk", install!!.data!!.lastPathSegment)
            val saved = File(page.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "melody_85.apk")
            assertTrue(apk.contentEquals(saved.readBytes()))
        } finally {
            // Stopping here frees the port even when an assertion fails.
            files.stop(0)
        }
    }

    @Test
    fun theSameVersionOrAFailedDownloadOffersNothingToInstall() {
        signIn()
        server.publishRelease(84, "2.1.5", "this one", "http://127.0.0.1:1/none.apk", false)
        val page = launch(RankActivity::class.java)
        UpdateHelper.checkUpdate(page)
        settle()
        // Release 84 brings up no dialog, while 85 and 86 do.
        assertNull(page.supportFragmentManager.findFragmentByTag("update"))

        server.publishRelease(86, "2.3.0", "gone", "http://127.0.0.1:1/none.apk", true)
        UpdateHelper.checkUpdate(page)
        waitFor("the update offer") { page.supportFragmentManager.findFragmentByTag("update") != null }
        page.dialogView("update").click(R.id.tv_download)
        waitFor("the failure") { toast() == page.getString(R.string.update_download_fail) }
        // A failed download starts no installer.
        assertNull(nextStarted())
    }
}
