/*
 * Drives the S-zone screens end to end against the test server. Each test seeds users and zones
 * through server, opens a page through Routers, acts on its views, then uses waitFor until the
 * server state or the page text shows the result. The user signed in last is the one acting on the
 * page, while the one signed in first stays the zone's owner. openZone and tapInMenu both rely on
 * next() returning the activity that the preceding route started.
 */
package com.valtemex.melody.ui.szone

import android.app.Activity
import android.widget.EditText
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.valtemex.melody.R
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** An S-zone's page: what it shows, posting into it, subscribing and its subscribers. */
class SzoneJobsTest : AppTest() {

    @Test
    fun aVisitorSeesTheZoneAndPostsIntoIt() {
        // The owner signs in first only to own the zone; signInWithProfile afterwards makes the
        // visitor the acting user, which the post's userId check below relies on.
        val owner = signIn("13800000021", "Owner")
        val zone = server.createSzone(owner, "Night talks", "say anything")
        val visitor = signInWithProfile()
        val page = openZone(owner, zone)
        waitFor("the zone") { "Night talks" in page.texts() }
        assertTrue(page.texts().containsAll(listOf("say anything", "Owner")))

        page.view<EditText>(R.id.eet_comment).setText("hello zone")
        page.click(R.id.tv_send)
        waitFor("the post") {
            // A post counts only if it is filed under the zone domain with the owner's id, not the
            // zone id, as domainId and carries the visitor as author.
            server.state().posts.values.any { it.domainType == ApiState.DOMAIN_SZONE && it.domainId == owner && it.userId == visitor }
        }
        waitFor("the post in the list") { "hello zone" in page.texts() }
        // Opening the page once as a visitor is expected to leave the zone's page-view count at
        // exactly 1L.
        waitFor("the visit") { server.state().szones[zone]!!.pv == 1L }
    }

    @Test
    fun aVisitorSubscribesAndIsListedAmongTheSubscribers() {
        val owner = signIn("13800000021", "Owner")
        val zone = server.createSzone(owner, "Night talks", "say anything")
        val visitor = signInWithProfile()
        val page = openZone(owner, zone)
        waitFor("the zone") { "Night talks" in page.texts() }

        // The subscribe button toggles, so this first tap subscribes and the tap below
        // unsubscribes.
        page.click(R.id.tv_subscribe)
        waitFor("the subscription") { visitor in server.state().szones[zone]!!.subscribers.keys }
        // Tapping the subscriber count starts the subscriber list, which is taken as the next
        // activity.
        page.click(R.id.tv_subscriber_num)
        val subscribers = next()
        // The visitor, signed in with the default profile, is expected to be listed as Tester.
        waitFor("the subscriber") { "Tester" in subscribers.texts() }

        page.click(R.id.tv_subscribe)
        // After the second tap the zone's subscriber map must be empty again.
        waitFor("the subscription ended") { server.state().szones[zone]!!.subscribers.isEmpty() }
    }

    @Test
    fun aVisitorSharesTheZoneAndOpensItsReport() {
        val owner = signIn("13800000021", "Owner")
        val zone = server.createSzone(owner, "Night talks", "say anything")
        signInWithProfile()
        val page = openZone(owner, zone)
        waitFor("the zone") { "Night talks" in page.texts() }

        page.click(R.id.tv_share)
        // The share dialog sits in a child fragment manager of one of the page's fragments, so the
        // children of each fragment are searched rather than the activity's own list.
        waitFor("the share panel") { page.supportFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it is app.dialog.ShareDialog } } }
        // The more button belongs to the fragment hosted in R.id.content, not to the share dialog,
        // and it opens the report dialog found next.
        page.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().click(R.id.iv_more)
        find(page, app.dialog.ReportDialog::class.java).requireView().click(R.id.tv_report)
        val report = nextStarted()!!
        // The report activity must carry the zone id under keyTargetId; 0 is only the default when
        // the extra is missing.
        assertEquals(zone, report.getLongExtra(app.api.ActivityConstants.keyTargetId, 0))
    }

    @Test
    fun theCreateMenuMakesAZoneOfAPickedTopicAndCoverAndItsOwnerDeletesIt() {
        // The suggestion and the cover are seeded before the editor opens, so that both are there
        // when it loads.
        server.state().szoneTopicSuggestions.add("Late night")
        server.state().szoneCovers.add(ApiState.RoomCover().apply { id = 1; bgPic = "http://localhost/cover.png" })
        val me = signInWithProfile()
        // The null arguments with TYPE_CREATE open the editor for a new zone, started from a plain
        // launched activity.
        Routers.toEditSzoneActivity(launch(Activity::class.java), null, null, null, null, null, EditSzoneActivity.TYPE_CREATE)
        val editor = next()
        waitFor("the suggestions") { "Late night" in editor.texts() }
        // Tapping the first child of the topics row picks the seeded suggestion as the topic.
        tap(editor.view<android.view.ViewGroup>(R.id.ll_topics).getChildAt(0))
        editor.view<EditText>(R.id.et_desc).setText("after midnight")
        editor.click(R.id.tv_save)

        waitFor("the zone") { server.state().szoneOf(me) != null }
        val zone = server.state().szoneOf(me)!!
        // No cover is tapped, yet the background must be the only seeded cover's picture, while
        // the topic comes from the suggestion and the description from the text field.
        assertEquals(listOf("Late night", "after midnight", "http://localhost/cover.png"), listOf(zone.topic, zone.description, zone.bgPic))
        // After saving, the editor starts the new zone's page.
        val page = next() as FragmentActivity
        waitFor("the zone page") { "Late night" in page.texts() }
        tapInMenu(page, R.string.szone_delete)
        // Deletion waits for the confirm button of a BookingDialog before the zone is marked
        // deleted.
        find(page, app.dialog.BookingDialog::class.java).requireView().click(R.id.tv_confirm)
        waitFor("the zone deleted") { zone.deleted }
    }

    @Test
    fun theOwnerEditsTheZoneFromItsMenuAndThePageShowsTheChange() {
        val me = signInWithProfile()
        val zone = server.createSzone(me, "Night talks", "say anything")
        val page = openZone(me, zone)
        waitFor("the zone") { "Night talks" in page.texts() }
        tapInMenu(page, R.string.edit_szone_title)
        val editor = next()
        // The editor opened from the menu must come prefilled with the zone's current description.
        assertEquals("say anything", editor.view<EditText>(R.id.et_desc).text.toString())
        editor.view<EditText>(R.id.et_topic).setText("Day talks")
        editor.click(R.id.tv_save)
        waitFor("the zone saved") { server.state().szones[zone]!!.topic == "Day talks" }
        // The open page must show the new topic without being reopened.
        waitFor("the page shows it") { "Day talks" in page.texts() }
    }

    @Test
    fun aZoneWithoutATopicIsNotCreated() {
        val me = signInWithProfile()
        Routers.toEditSzoneActivity(launch(Activity::class.java), null, null, null, null, null, EditSzoneActivity.TYPE_CREATE)
        next().click(R.id.tv_save)
        // Saving with no topic must show the topic-empty toast and create no zone on the server.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.szone_topic_empty), toast())
        assertNull(server.state().szoneOf(me))
    }


    /** Opens the zone page's menu and taps its row that reads [text]. */
    private fun tapInMenu(page: FragmentActivity, text: Int) {
        page.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().click(R.id.iv_more)
        val rows = find(page, app.dialog.ActionSheetDialog::class.java).requireView() as android.view.ViewGroup
        // Rows are matched by their whole text against the string resource, and first throws if no
        // row matches, which fails the test.
        tap(rows.children.first { (it as android.widget.TextView).text.toString() == page.getString(text) })
    }

    private fun openZone(owner: Long, zone: Long): FragmentActivity {
        // Routers needs an activity to start from, so a plain Activity is launched first and the
        // zone page it starts is taken with next().
        Routers.toDorsaRenPage(launch(Activity::class.java), owner, zone)
        return next() as FragmentActivity
    }
}
