package com.valtemex.melody.ui.home

import android.content.Intent
import android.view.View
import app.home.dynamic.UnreadCounter
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The home screen and its tabs, opened after sign-in through the API server stand-in. */
class HomeJobsTest : AppTest() {

    private fun home(tab: Int? = null): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        tab?.let { intent.putExtra(app.api.ActivityConstants.keyTabIndex, it) }
        return launch(MainActivity::class.java, intent)
    }

    @Test
    fun homeOpensWithItsTabsAfterSignIn() {
        signIn()
        val home = home()
        assertTrue(home.view<View>(R.id.tv_tab_recommend).isSelected)
        for (tab in listOf(R.id.tv_tab_dynamic, R.id.tv_tab_replay, R.id.tv_tab_me, R.id.tv_tab_recommend)) {
            home.click(tab)
            assertTrue(home.view<View>(tab).isSelected)
        }
    }

    @Test
    fun replaysTabShowsTheRecordings() {
        val me = signIn()
        server.addRecording(server.createRoom(me, 0, "Old talk", 0), "Old talk replay", "https://a/b.mp3", 60_000)
        val home = home()
        home.click(R.id.tv_tab_replay)
        waitFor("the replay") { "Old talk replay" in home.texts() }
    }

    @Test
    fun newNotificationsShowTheBadgeUntilOpened() {
        UnreadCounter.clear()
        val me = signIn()
        server.state().notify(me, ApiState.NOTIFY_MOMENT, "moment_like", "Bob", "liked your moment", "", 0)
        val home = home()
        val dot = home.view<View>(R.id.v_notification_dot)
        waitFor("the badge") { dot.visibility == View.VISIBLE }
        home.click(R.id.fl_home_notification)
        assertEquals(View.GONE, dot.visibility)
    }

    @Test
    fun homeKeepsTheGlobalSettingAndTheUsersConfig() {
        signIn()
        server.state().games.add(ApiState.Game().apply { name = "Darts" })
        home()
        waitFor("the global setting") { AccountManager.getGlobalSetting()?.games?.any { it.toGameModel().name == "Darts" } == true }
    }
}
