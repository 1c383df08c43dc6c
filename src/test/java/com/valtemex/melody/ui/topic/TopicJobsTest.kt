/*
 * Tests the moment-topic page. Topics and moments are seeded on the server, the page is opened
 * with openTopic, and assertions wait on the page's text or on the topic's subscribers and the
 * moment's likes. card searches the visible view tree for an exact text and climbs to the
 * RecyclerView item holding it, so that taps and clicks land on a whole feed card.
 */
package com.valtemex.melody.ui.topic

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import app.detail.post.DetailTopicActivity
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A moment topic's page: its moments, subscribing to it. */
class TopicJobsTest : AppTest() {

    @Test
    fun theTopicShowsItsMomentsAndIsSubscribedAndLeft() {
        val me = signIn()
        val topic = server.addMomentTopic("Music", "about music")
        server.addMoment(me, "hello world", topic)
        val page = openTopic(topic)
        waitFor("the moments") { "hello world" in page.texts() }
        assertTrue(page.texts().containsAll(listOf("Music", "about music")))

        // The subscribe button toggles: the first tap adds the user to the topic's subscribers,
        // the second removes them.
        page.click(R.id.tv_subscribe)
        waitFor("the subscription") { me in server.state().momentTopics[topic]!!.subscribers }
        page.click(R.id.tv_subscribe)
        waitFor("the subscription ended") { server.state().momentTopics[topic]!!.subscribers.isEmpty() }
    }

    @Test
    fun aCardLikesItsMomentAndOpensIt() {
        val author = signIn("13800000031", "Author")
        val topic = server.addMomentTopic("Music", "about music")
        val id = server.addMoment(author, "hello world", topic)
        // The author signs in first to own the moment; signing in again makes a different user the
        // one who likes it.
        val me = signIn()
        val page = openTopic(topic)
        waitFor("the moments") { "hello world" in page.texts() }

        // v_flower_click inside the card is the like control, and the like is recorded under the
        // user signed in last.
        card(page, "hello world").click(R.id.v_flower_click)
        waitFor("the like") { me in server.state().moments[id]!!.likes }
        // Tapping the card itself rather than the like control opens DetailTopicActivity with the
        // moment's id under keyId.
        tap(card(page, "hello world"))
        val detail = next()
        assertTrue(detail is DetailTopicActivity)
        assertEquals(id, detail.intent.getLongExtra(ActivityConstants.keyId, 0))
    }

    @Test
    fun theEndOfTheListLoadsTheTopicsOlderMoments() {
        val me = signIn()
        val topic = server.addMomentTopic("Music", "about music")
        // Twenty-one moments are seeded so that the newest, moment 20, is expected first, while
        // the oldest, moment 0, only shows up after scrolling loads more.
        repeat(21) { server.addMoment(me, "moment $it", topic) }
        val page = openTopic(topic)
        waitFor("the first page") { "moment 20" in page.texts() }
        val list = card(page, "moment 20").parent as RecyclerView
        // Scrolling to the adapter's last position is what triggers loading the older moments.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("the second page") { "moment 0" in page.texts() }
    }

    /** The feed card showing [text] on the page shown. */
    private fun card(page: Activity, text: String): View {
        // Depth-first search that skips hidden subtrees, so the same text on a page that is not
        // shown is not matched; the text must match exactly.
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var card = find(page.window.decorView) ?: error("no card of $text")
        // Climbs parent by parent until the parent is the RecyclerView, so the returned view is
        // the list item and not the text inside it.
        while (card.parent !is RecyclerView) card = card.parent as View
        return card
    }

    private fun openTopic(id: Long): Activity {
        // A plain Activity is launched only to start the topic page from; the page is then taken
        // with next().
        Routers.toMainTopicActivity(launch(Activity::class.java), id)
        return next()
    }
}
