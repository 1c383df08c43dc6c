/*
 * Checks two fans club views against club data written straight into the server state. A fan is
 * added to the owner's club by putting a join time into its members map. The pages are then opened
 * by route, and the test waits for the expected names to appear. Which user is signed in decides
 * whose view opens, so the first test signs in again as the owner before opening the own-club
 * page. rowWith finds a list row by its exact label, so that a button inside that row can be
 * tapped.
 */
package com.valtemex.melody.ui.fans_club

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The fans club pages: the own club with its members and the clubs the user joined, through the API server stand-in. */
class FansClubJobsTest : AppTest() {

    @Test
    fun theOwnClubListsItsMembersAndTheJoinedPageListsTheClub() {
        val owner = signIn("13800000060", "Rupert")
        val fan = signInWithProfile("13800000061", "Sybil")
        server.setFansClub(owner, "Rupert's Stars", 1, 10)
        // The members map is keyed by the fan's user id, and the join time is the current clock.
        server.state().fansClubs[owner]!!.members[fan] = System.currentTimeMillis()

        ARouter.getInstance().build("/app/joined/fans_club").navigation(RuntimeEnvironment.getApplication())
        val joined = next()
        assertTrue(joined is JoinedFansClubActivity)
        waitFor("the joined club") { "Rupert" in joined.texts() }

        // Signing in again with the owner's phone makes the own-club route show the club this user
        // owns.
        signInWithProfile("13800000060", "Rupert")
        ARouter.getInstance().build("/app/my_fans_club").navigation(RuntimeEnvironment.getApplication())
        val mine = next()
        waitFor("the members") { "Sybil" in mine.texts() }
        assertTrue(mine.texts().any { it.contains("Rupert's Stars") })
    }

    @Test
    fun theLevelRightsPageShowsTheUnlockedPrivilegesAndTellsWhatOneGives() {
        val fan = signIn("13800000063", "Uma")
        val owner = signInWithProfile("13800000062", "Trent")
        server.setFansClub(owner, "Trent's Club", 1, 10)
        server.state().fansClubs[owner]!!.members[fan] = System.currentTimeMillis()
        ARouter.getInstance().build("/app/club_privilege").withLong(ActivityConstants.keyUserId, owner)
            .navigation(RuntimeEnvironment.getApplication())
        val page = next()
        assertTrue(page is MyLevelRightsActivity)
        waitFor("the privileges") { page.getString(R.string.fans_club_unlocked) in page.texts() }
        // The action button in the Fans medal row is expected to say, in a toast, which club the
        // medal belongs to.
        tap(rowWith(page.window.decorView, "Fans medal").findViewById(R.id.tv_action))
        assertTrue(toast()!!.contains("Trent's Club"))
    }

    private fun rowWith(root: View, text: String): View {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches any view whose text contains the words, ignoring case, so only
        // a TextView whose whole text equals the label is kept; if none is found the test ends
        // with an error.
        var v: View = found.firstOrNull { it is TextView && it.text.toString() == text } ?: error("no row $text")
        // Climbs from the label to the view held directly by the RecyclerView, which is the whole
        // row; with no RecyclerView above it, the cast fails at the top of the tree.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }
}
