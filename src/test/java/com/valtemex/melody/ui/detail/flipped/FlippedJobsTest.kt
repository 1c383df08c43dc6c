/*
 * Drives one paid voice call from setup to end. The server creates the call, the engine service is
 * bound so the player can join the channel, and the call page opens by route. The test checks the
 * shown details and the join recorded on the server. It then hangs up through a confirmation
 * dialog and waits for the server to record who ended the call and for the page to finish.
 */
package com.valtemex.melody.ui.detail.flipped

import android.content.ComponentName
import android.widget.TextView
import app.dialog.BookingDialog
import androidx.fragment.app.FragmentActivity
import app.api.ActivityConstants
import app.player.PlayerManager
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.engine.service.living.EngineService
import com.valtemex.melody.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A flipped call (a paid voice match of a host and a user), through the API server stand-in. */
class FlippedJobsTest : AppTest() {

    @Test
    fun theUserTalksInTheCallAndHangsUp() {
        val host = signIn("13800000011", "Host")
        val me = signInWithProfile("13800000012", "Listener")
        val callId = server.createFlippedCall(host, me, 1, "Sweet voice", 600)
        // Must run before the call page opens, so that any bind to EngineService made by the page
        // gets the service's own binder.
        bindEngine()
        val from = launch(FragmentActivity::class.java)
        ARouter.getInstance().build("/app/flipped").withLong(ActivityConstants.roomIdKey, callId).navigation(from)
        val call = next()

        waitFor("the call's detail") { call.findViewById<TextView>(R.id.tv_host_name).text == "Host" }
        assertEquals("Sweet voice", call.findViewById<TextView>(R.id.tv_voice_type).text.toString())
        // The player's channel id matching the call id shows the client joined this call's voice
        // channel; the server side of the join is checked on the next line.
        waitFor("the voice channel") { PlayerManager.getChannelInfo()?.id == callId }
        assertTrue(me in server.state().flippedCalls[callId]!!.joined)
        call.click(R.id.tv_hang_up)
        // The confirmation dialog is a child fragment of the page held in fragment_container, not
        // of the activity, so it is looked up there.
        val page = (call as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        later(600)
        // single() fails the test if no BookingDialog, or more than one, is attached at this
        // point.
        page.childFragmentManager.fragments.filterIsInstance<BookingDialog>().single().requireView().click(R.id.tv_confirm)

        // endedBy equal to the listener proves the hang-up came from this user and not from the
        // host.
        waitFor("the call to end") { server.state().flippedCalls[callId]!!.endedBy == me }
        waitFor("the page to close") { call.isFinishing }
    }

    private fun bindEngine() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric then answers bindService for EngineService with this binder, taken from a
        // service built through its normal lifecycle.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, EngineService::class.java),
            Robolectric.setupService(EngineService::class.java).onBind(null)
        )
    }
}
