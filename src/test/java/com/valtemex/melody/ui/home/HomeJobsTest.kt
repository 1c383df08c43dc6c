/*
 * Opens MainActivity after a sign-in, directly or by route, and checks each tab and home entry
 * point against data put into the server first: rooms, moments, recordings, notifications, games
 * and headlines. Each test writes the server state, launches home and waits until the expected
 * text shows. It then taps a card or button and checks the intent or page that opened. home() adds
 * the tab index extra only when asked, visibleList picks the list on the shown tab by skipping
 * hidden subtrees, and tapRow taps an on-screen row by its name label.
 */
package com.valtemex.melody.ui.home

import android.content.Intent
import android.view.View
import app.home.dynamic.UnreadCounter
import app.user.profile.MeFragment
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import com.alibaba.android.arouter.launcher.ARouter
import app.detail.post.DetailTopicActivity
import com.valtemex.melody.ui.detail.DetailActivity
import com.valtemex.melody.ui.pubpage.PublishEditActivity
import com.valtemex.melody.ui.user.MatureUserActivity
import com.valtemex.melody.ui.user.invite.InviteActivity
import com.valtemex.melody.ui.user.settings.SettingsActivity
import com.valtemex.melody.utils.router.Routers

/** The home screen and its tabs, opened after sign-in through the API server stand-in. */
class HomeJobsTest : AppTest() {

    private fun home(tab: Int? = null): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // With no tab given, the extra is left out and home opens on its default tab, which the
        // first test shows to be recommend.
        tab?.let { intent.putExtra(app.api.ActivityConstants.keyTabIndex, it) }
        return launch(MainActivity::class.java, intent)
    }

    @Test
    fun homeOpensWithItsTabsAfterSignIn() {
        signIn()
        val home = home()
        assertTrue(home.view<View>(R.id.tv_tab_recommend).isSelected)
        // Recommend comes last, so the loop also checks that going back to the first tab selects
        // it again.
        for (tab in listOf(R.id.tv_tab_dynamic, R.id.tv_tab_replay, R.id.tv_tab_me, R.id.tv_tab_recommend)) {
            home.click(tab)
            assertTrue(home.view<View>(tab).isSelected)
        }
    }

    @Test
    fun theMeTabsTitleBarOpensTheSettingsAndTheInvitePage() {
        signInWithProfile()
        val home = home()
        home.click(R.id.tv_tab_me)
        val titleBar = find(home, MeFragment::class.java).requireView().findViewById<View>(R.id.title_bar)
        titleBar.click(R.id.iv_settings)
        assertTrue(next() is SettingsActivity)
        titleBar.click(R.id.iv_invite_code)
        assertTrue(next() is InviteActivity)
        assertFalse(titleBar.findViewById<View>(R.id.iv_page_back).isShown)
    }

    @Test
    fun recommendTabShowsTheLiveAndUpcomingRooms() {
        val me = signIn()
        val live = server.createRoom(me, 0, "Live talk", 0)
        // A start time of 0 plus the status set by hand makes this room live, while the next room
        // starts an hour (3_600_000 ms) from now and counts as upcoming.
        server.state().rooms[live]!!.status = ApiState.ROOM_LIVE
        server.createRoom(me, 0, "Later talk", System.currentTimeMillis() + 3_600_000)
        val home = home()
        waitFor("the rooms") { home.texts().containsAll(listOf("Live talk", "Later talk")) }
        // a finger on the live room's card enters the room
        home.tapText("Live talk")
        val room = opened()
        assertEquals(DetailActivity::class.java.name, room.component!!.className)
        // The room page gets its room through the keyId extra, which must carry the live room's
        // id.
        assertEquals(live, room.getLongExtra(app.api.ActivityConstants.keyId, 0))
    }

    @Test
    fun momentsTabShowsTheMoments() {
        val me = signIn()
        server.addMoment(me, "Hello moments", 0)
        val home = home()
        home.click(R.id.tv_tab_dynamic)
        waitFor("the moment") { "Hello moments" in home.texts() }
        // a finger on the card opens the moment
        home.tapText("Hello moments")
        assertEquals(DetailTopicActivity::class.java.name, opened().component!!.className)
        // a finger on the card's avatar opens its author's page
        tap(visibleList(home).findViewById(R.id.d_avatar))
        val author = opened()
        assertEquals(MatureUserActivity::class.java.name, author.component!!.className)
        assertEquals(me, author.getLongExtra(app.api.ActivityConstants.keyUserId, 0))
    }

    @Test
    fun replaysTabShowsTheRecordings() {
        val me = signIn()
        server.addRecording(server.createRoom(me, 0, "Old talk", 0), "Old talk replay", "https://a/b.mp3", 60)
        val home = home()
        home.click(R.id.tv_tab_replay)
        waitFor("the replay") { "Old talk replay" in home.texts() }
    }

    @Test
    fun newNotificationsShowTheBadgeUntilOpened() {
        // The counter is cleared first, so the badge can only come from the notification created
        // below.
        UnreadCounter.clear()
        val me = signIn()
        server.state().notify(me, ApiState.NOTIFY_MOMENT, "moment_like", "Bob", "liked your moment", "", 0)
        val home = home()
        val dot = home.view<View>(R.id.v_notification_dot)
        waitFor("the badge") { dot.visibility == View.VISIBLE }
        home.click(R.id.fl_home_notification)
        // Opening the notifications hides the dot at once, with no wait.
        assertEquals(View.GONE, dot.visibility)
    }

    @Test
    fun homeKeepsTheGlobalSetting() {
        signIn()
        server.state().games.add(ApiState.Game().apply { name = "Darts" })
        home()
        // Home is expected to fetch the global setting and keep it in AccountManager, where the
        // added game must appear.
        waitFor("the global setting") { AccountManager.getGlobalSetting()?.games?.any { it.toGameModel().name == "Darts" } == true }
    }

    @Test
    fun headlinePageListsTheHeadlineRooms() {
        val me = signIn()
        // Both rooms start an hour ahead, but only the first is marked as a headline, so the
        // second must not appear on the page.
        server.setHeadline(server.createRoom(me, 0, "Top story", System.currentTimeMillis() + 3_600_000), true)
        server.createRoom(me, 0, "Side story", System.currentTimeMillis() + 3_600_000)
        ARouter.getInstance().build("/app/headline").navigation(RuntimeEnvironment.getApplication())
        val page = next()
        assertTrue(page is HomeHeadlineMoreActivity)
        waitFor("the headline") { "Top story" in page.texts() }
        assertTrue("Side story" !in page.texts())
    }

    @Test
    fun createMenuOpensTheMomentEditorAndAsksForACodeBeforeARoom() {
        signIn()
        val home = home()
        home.click(R.id.iv_home_create)
        // The create menu is a PopupWindow, reached through Robolectric's record of the latest one
        // shown.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.click(R.id.ll_create_moment)
        assertTrue(next() is PublishEditActivity)

        home.click(R.id.iv_home_create)
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.click(R.id.ll_create_wzone)
        // Unlike the moment entry, the room entry opens no page; it adds a VerifyCodeDialog to
        // home's fragments instead.
        assertTrue(home.supportFragmentManager.fragments.any { it is app.dialog.VerifyCodeDialog })
    }

    @Test
    fun notificationsOpenFromHomeByGroupAndListTheGroupsNotifications() {
        val me = signIn()
        server.state().notify(me, ApiState.NOTIFY_MOMENT, "moment_like", "Bob", "liked your moment", "", 0)
        home().click(R.id.fl_home_notification)
        val groups = next()
        waitFor("the groups") { "Moments" in groups.texts() }
        tapRow(groups, "Moments")
        val list = next()
        waitFor("the notification") { list.texts().any { "liked your moment" in it } }

        // What the list stored counts as read when the groups page shows again.
        val fm = (groups as androidx.fragment.app.FragmentActivity).supportFragmentManager
        val page = fm.fragments.first { it is app.ui.notify.NotificationGroupsFragment }
        // commitNow runs each transaction at once, so the groups fragment is hidden and then shown
        // again before the wait, as when the user comes back to it.
        fm.beginTransaction().hide(page).commitNow()
        fm.beginTransaction().show(page).commitNow()
        // With one notification the group's unread count would read 1; its absence while the group
        // is still listed means the group now counts as read.
        waitFor("the group read") { "Moments" in groups.texts() && "1" !in groups.texts() }
    }

    @Test
    fun replaysTabLoadsTheNextPageAtTheEndOfTheList() {
        val me = signIn()
        val room = server.createRoom(me, 0, "Old talk", 0)
        // There are 21 recordings. The test expects Replay 20 on the first load, and Replay 0 only
        // after the list is scrolled to its end and the next page is fetched.
        repeat(21) { server.addRecording(room, "Replay $it", "https://a/$it.mp3", 60) }
        // Home opened on the replays tab, as Routers.toMainActivity(tabIndex) asks.
        val home = home(MainActivity.TAB_REPLAY)
        assertTrue(home.view<View>(R.id.tv_tab_replay).isSelected)
        waitFor("the first page") { "Replay 20" in home.texts() }
        val list = visibleList(home)
        // Scrolling to the last loaded item is what asks for the next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("the second page") { "Replay 0" in home.texts() }
    }

    private fun visibleList(page: android.app.Activity): androidx.recyclerview.widget.RecyclerView {
        // A depth-first search that checks isShown before the type, so a RecyclerView on a hidden
        // tab, or under a hidden parent, is never returned; the first shown one in child order
        // wins.
        fun find(v: View): androidx.recyclerview.widget.RecyclerView? = when {
            !v.isShown -> null
            v is androidx.recyclerview.widget.RecyclerView -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Fails with a NullPointerException when no shown RecyclerView exists.
        return find(page.window.decorView)!!
    }

    /** Taps the list row that shows [text]. */
    private fun tapRow(page: android.app.Activity, text: String) {
        val rv = page.view<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
        // Only the rows the RecyclerView has laid out are searched, so the row must be on screen;
        // first() throws when no row has a tv_name equal to the text.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { row ->
            row.findViewById<android.widget.TextView>(R.id.tv_name)?.text == text
        }
        tap(row)
    }
}
