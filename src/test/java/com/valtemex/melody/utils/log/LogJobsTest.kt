/*
 * Tests uploading logs in response to a push. After sign-in and push setup a log line is written
 * and a custom push message is delivered. The test then waits until the server has granted an
 * upload of a zip file, and opens the zip left in the cache directory to find the line.
 */
package com.valtemex.melody.utils.log

import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.push.PushHelper
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipFile

/** The logs, zipped and uploaded when the server asks for them. */
class LogJobsTest : AppTest() {

    @Test
    fun anUploadLogsPushZipsTheLogsAndUploadsTheZip() {
        val userId = signIn()
        val app = RuntimeEnvironment.getApplication()
        PushHelper.init(app)
        // settle is called so that work queued by the push setup runs before any message is
        // delivered.
        settle()
        TrendLog.i("LogJobsTest", "a line to send")
        // The custom field is a JSON string nested inside the body, and its type decides how the
        // message is handled.
        val message = UMessage(JSONObject("""{"display_type":"custom","body":{"custom":"{\"type\":9999}"}}"""))
        // deliverMessage must report that the message was taken.
        assertTrue(PushAgent.getInstance(app).deliverMessage(message))

        // The grant is matched by the signed-in user's id and a file name ending in .zip.
        waitFor("the zip's upload grant") { server.state().uploads.any { it.userId == userId && it.fileName.endsWith(".zip") } }
        // single fails unless exactly one file in the cache directory ends with _log.zip.
        val zip = app.cacheDir.listFiles()!!.single { it.name.endsWith("_log.zip") }
        // Each entry is read whole, and at least one of them must contain the logged line.
        ZipFile(zip).use { z -> assertTrue(z.entries().toList().any { z.getInputStream(it).reader().readText().contains("a line to send") }) }
    }
}
