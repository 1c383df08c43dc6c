package com.valtemex.melody.ui.rank

import com.valtemex.melody.R
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The platform's charm and contribution ranks. */
class RankJobsTest : AppTest() {

    @Test
    fun theRankPageShowsWhoReceivedAndWhoGaveMost() {
        // The podium holds the first three.
        for (i in 1..3) {
            val star = signIn("1380000002$i", "Star$i")
            gift(signIn("1380000003$i", "Fan$i"), star, 100L * i)
        }
        Routers.toRankActivity(RuntimeEnvironment.getApplication())
        val page = next()

        waitFor("the charm rank") { page.texts().containsAll(listOf("Star1", "Star2", "Star3")) }
        assertFalse(page.texts().contains("Fan1"))
        page.click(R.id.tv_rank_contribution)
        waitFor("the contribution rank") { page.texts().containsAll(listOf("Fan1", "Fan2", "Fan3")) }
    }

    private fun gift(from: Long, to: Long, coin: Long) {
        server.state().giftRecords.add(ApiState.GiftRecord().apply {
            fromUserId = from; toUserId = to; giftId = 1; count = 1; this.coin = coin; time = server.state().now()
        })
    }
}
