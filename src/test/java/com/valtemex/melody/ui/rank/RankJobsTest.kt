/*
 * Checks the rank page against gift records written straight into the server state. gift adds one
 * record per call, dated daysAgo days before the server's clock and optionally tied to a room. The
 * tests open the page through Routers and read names from its views. shown reads only from the
 * resumed RankListFragment, because the pager keeps neighbouring tabs alive as well.
 */
package com.valtemex.melody.ui.rank

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.R
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The platform's charm and contribution ranks. */
class RankJobsTest : AppTest() {

    @Test
    fun theRankPageShowsWhoReceivedAndWhoGaveMost() {
        // The podium holds the first three.
        for (i in 1..3) {
            // Each star receives from a fan of their own: 100, 200 and 300 coins for i = 1, 2, 3,
            // so the three names fill the podium.
            val star = signIn("1380000002$i", "Star$i")
            gift(signIn("1380000003$i", "Fan$i"), star, 100L * i)
        }
        Routers.toRankActivity(RuntimeEnvironment.getApplication())
        val page = next()

        waitFor("the charm rank") { page.texts().containsAll(listOf("Star1", "Star2", "Star3")) }
        // The charm tab ranks receivers, so no giver appears there.
        assertFalse(page.texts().contains("Fan1"))
        page.click(R.id.tv_rank_contribution)
        waitFor("the contribution rank") { page.texts().containsAll(listOf("Fan1", "Fan2", "Fan3")) }
    }

    @Test
    fun eachPeriodTabRanksItsOwnPeriodAndARoomsRankIsOneListWithoutTabs() {
        val fan = signIn("13800000031", "Fan")
        gift(fan, signIn("13800000021", "Today"), 100)
        // Dated five days back, this gift is outside today's rank but inside the week's.
        gift(fan, signIn("13800000022", "ThisWeek"), 100, daysAgo = 5)
        val host = signIn("13800000023", "ThisMonth")
        val room = server.createRoom(host, 0, "Evening talk", System.currentTimeMillis())
        // Dated twenty days back and made in the host's room, this gift counts only in the monthly
        // tab and in the room's rank.
        gift(fan, host, 100, daysAgo = 20, roomId = room)
        Routers.toRankActivity(RuntimeEnvironment.getApplication())
        val page = next() as FragmentActivity

        waitFor("today's rank") { shown(page).contains("Today") }
        assertFalse(shown(page).contains("ThisWeek"))
        page.tapText(page.getString(R.string.gif_rank_weekly))
        waitFor("the week's rank") { shown(page).containsAll(listOf("Today", "ThisWeek")) }
        assertFalse(shown(page).contains("ThisMonth"))
        page.tapText(page.getString(R.string.gift_rank_monthly))
        waitFor("the month's rank") { shown(page).containsAll(listOf("Today", "ThisWeek", "ThisMonth")) }

        // Opened with a room, the page has no period tabs and a single page in its pager.
        Routers.toRankActivity(page, room)
        val roomRank = next()
        waitFor("the room's rank") { roomRank.texts().contains("ThisMonth") }
        assertFalse(roomRank.view<View>(R.id.mi_rank).isShown)
        assertEquals(1, roomRank.view<ViewPager>(R.id.vp_rank).adapter!!.count)
    }

    /** The names on the rank page's current tab (the pager holds its neighbours too; only the current one is resumed). */
    private fun shown(page: FragmentActivity): List<String> {
        // singleOrNull gives null when no tab is resumed or more than one is, and the empty list
        // that follows makes waitFor try again.
        val current = page.supportFragmentManager.fragments.singleOrNull { it is RankListFragment && it.isResumed }?.view
        return current?.let { texts(it) } ?: emptyList()
    }

    private fun gift(from: Long, to: Long, coin: Long, daysAgo: Int = 0, roomId: Long = 0) {
        server.state().giftRecords.add(ApiState.GiftRecord().apply {
            fromUserId = from; toUserId = to; giftId = 1; count = 1; this.coin = coin; this.roomId = roomId
            // Converts days to milliseconds: daysAgo = 5 gives 432,000,000 ms before now. The
            // final factor is a Long, so that last multiplication is done in Long.
            time = server.state().now() - daysAgo * 24 * 60 * 60 * 1000L
        })
    }
}
