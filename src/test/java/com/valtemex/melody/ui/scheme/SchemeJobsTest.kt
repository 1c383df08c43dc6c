package com.valtemex.melody.ui.scheme

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.login.LoginActivity
import com.valtemex.melody.ui.user.MatureUserActivity
import com.valtemex.melody.utils.push.PushHelper
import app.api.ActivityConstants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Push messages and the app's links (melody://...), from where they arrive to the page they open. */
class SchemeJobsTest : AppTest() {

    @Test
    fun aTappedPushOpensHomeThenItsTarget() {
        signIn()
        // The payload's params carry userId 42, which must arrive as the user page's keyUserId
        // extra.
        tapVendorNotification("""{"extra":{"eventType":301,"params":{"userId":42}}}""")

        // The started pages come back newest first.
        val user = nextStarted()!!
        assertEquals(MatureUserActivity::class.java.name, user.component!!.className)
        assertEquals(42L, user.getLongExtra(ActivityConstants.keyUserId, 0))
        // Home was started first, before the target.
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun aForcedLogoutPushSignsOutAndOpensTheLoginPage() {
        signIn()
        // This payload carries no params.
        tapVendorNotification("""{"extra":{"eventType":901}}""")

        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // The user is signed out as well.
        assertFalse(AccountManager.isLogin())
    }

    @Test
    fun aForcedLogoutArrivingWhileTheAppRunsWarnsAndSignsOut() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // Push handling is set up before delivery, and settle lets that setup run.
        PushHelper.init(app)
        settle()
        // In this message eventType and params are strings, and params holds JSON text, unlike the
        // vendor payloads.
        val message = UMessage(JSONObject("""{"display_type":"notification","body":{"title":"t","text":"x"},"extra":{"eventType":"901","params":"{}"}}"""))
        // deliverMessage must return true for the message to count as delivered.
        assertTrue(PushAgent.getInstance(app).deliverMessage(message))
        settle()

        assertEquals(app.getString(R.string.notice_kick_out), toast())
        assertFalse(AccountManager.isLogin())
    }

    @Test
    fun linksOpenTheirPageAndUnknownOnesCloseTheLinkPage() {
        // The query parameter userId=7 becomes the keyUserId extra, and the link page finishes
        // after starting its target.
        val user = launch(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("melody://user?userId=7")))
        val opened = nextStarted()!!
        assertEquals(MatureUserActivity::class.java.name, opened.component!!.className)
        assertEquals(7L, opened.getLongExtra(ActivityConstants.keyUserId, 0))
        assertTrue(user.isFinishing)

        val other = launch(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("other://user?userId=7")))
        // A link with any scheme other than melody starts nothing but still closes the link page.
        assertNull(nextStarted())
        assertTrue(other.isFinishing)
    }

    /** A phone maker's push channel opens the push page with the message in "body" when its notification is tapped. */
    private fun tapVendorNotification(body: String) {
        launch(UMengPushActivity::class.java, Intent(RuntimeEnvironment.getApplication(), UMengPushActivity::class.java).putExtra("body", body))
        // Work that the push page schedules on the main looper within 1.5 seconds runs here, and
        // settle drains whatever follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        settle()
    }
}
