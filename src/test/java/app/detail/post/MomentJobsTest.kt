/*
 * Drives a moment's detail page and the home moments tab against the test server, checking both
 * what the views show and what server.state() recorded: likes, posts and comments, bookings and
 * deletions. Each test seeds users, moments, rooms or columns straight into the server state,
 * opens a page through Routers or the home activity, acts by tapping and sending text, then waits
 * for server state or views to match. The private helpers share this walk: openMoment starts the
 * page, commentOnANewIdea builds the idea-and-comment chain several tests reuse, row and card find
 * list rows, and posts narrows the server's posts to one moment's undeleted ones.
 */
package app.detail.post

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.detail.dynamic.DynamicDetailFragment
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.ui.column.ColumnActivity
import com.valtemex.melody.ui.detail.DetailActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.replay.replay.MusicListenerActivity
import com.valtemex.melody.R
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A moment's page: what it shows, likes, the ideas and comments written on it, deleting. */
class MomentJobsTest : AppTest() {

    @Test
    fun theMomentShowsWhatWasPostedAndALikeTapLikesAndTakesItBack() {
        // The author signs in first only to own the moment; the later signIn() gives the user
        // whose id is then looked for in the likes.
        val author = signIn("13800000011", "Author")
        // The topic's name comes back on the page with a leading hash, as "#Music".
        val topic = server.addMomentTopic("Music", "about music")
        val id = server.addMoment(author, "hello world", topic)
        val me = signIn()
        val page = openMoment(id)
        waitFor("the moment") { "hello world" in page.texts() }
        assertTrue(page.texts().containsAll(listOf("Author", "#Music")))

        // v_flower_click toggles the like; the count text is read only after the server has
        // recorded the like, and with one liker it reads "1".
        page.click(R.id.v_flower_click)
        waitFor("the like") { me in server.state().moments[id]!!.likes }
        assertEquals("1", page.view<android.widget.TextView>(R.id.tv_like_num).text.toString())
        // A second tap on the same control takes the like back, so with a single liker the set
        // ends empty.
        page.click(R.id.v_flower_click)
        waitFor("the like taken back") { server.state().moments[id]!!.likes.isEmpty() }
    }

    @Test
    fun anIdeaACommentOnItAndAReplyAreWrittenFromTheInput() {
        val me = signInWithProfile()
        val id = server.addMoment(me, "hello world", 0)
        val page = openMoment(id)
        // This leaves the moment's comments panel open, holding two data items, the second being
        // the comment just written.
        val comment = commentOnANewIdea(page, id)
        assertEquals("a comment", comment.text)

        val panel = page.detail().getCommentDialog()!!
        // Tapping data item 1, the comment by me, makes the next send a reply to it, so the reply
        // carries replyToUserId equal to me.
        tap(row(panel, 1))
        write(page, "a reply")
        waitFor("the reply") { posts(id).single().comments.any { it.text == "a reply" && it.replyToUserId == me } }
        // while the panel is open, each text after it is one more comment on its idea
        write(page, "two")
        write(page, "three")
        waitFor("both comments") { posts(id).single().comments.count { it.text in listOf("two", "three") && it.replyToUserId == 0L } == 2 }
    }

    @Test
    fun aCommentIsLikedInItsPanel() {
        // The moment belongs to another user, so the liker is not the moment's author.
        val id = server.addMoment(signIn("13800000012", "Other"), "hello world", 0)
        val me = signIn()
        val page = openMoment(id)
        val comment = commentOnANewIdea(page, id)
        val panel = page.detail().getCommentDialog()!!

        // ll_good_content toggles the comment's like; comment is the object held in the server
        // state, so its likes are read as the server changes them.
        row(panel, 1).click(R.id.ll_good_content)
        waitFor("the comment's like") { me in comment.likes }
        row(panel, 1).click(R.id.ll_good_content)
        waitFor("the like taken back") { comment.likes.isEmpty() }
        // Back closes the panel.
        page.onBackPressed()
        settle()
        assertEquals(null, page.detail().getCommentDialog())
    }

    /** Writes an idea, a comment on it (tapping the idea) and opens its comments; the comment. */
    private fun commentOnANewIdea(page: FragmentActivity, momentId: Long): ApiState.Comment {
        write(page, "an idea")
        waitFor("the idea") { posts(momentId).any { it.text == "an idea" } }
        val ideas = page.detail().postPage()!!
        // Tapping the idea's row makes it the target of the next send, so "a comment" lands on
        // that post and not as a new idea.
        tap(row(ideas, 0))
        write(page, "a comment")
        // single() throws if the moment has any other undeleted post, so callers must start from a
        // moment with no ideas.
        val post = posts(momentId).single()
        waitFor("the comment") { post.comments.isNotEmpty() }
        // fl_more_content opens the panel of the idea's comments; two data items means both the
        // idea and the comment are loaded.
        row(ideas, 0).click(R.id.fl_more_content)
        val panel = page.detail().getCommentDialog()!!
        waitFor("the comment in the panel") { panel.adapter.data.size == 2 }
        return post.comments.single()
    }

    @Test
    fun openedAtACommentTheMomentShowsThatCommentsPanel() {
        val id = server.addMoment(signIn(), "hello world", 0)
        val comment = commentOnANewIdea(openMoment(id), id)
        // The extra postId and commentId ask the page to open at that post and comment, not at the
        // top of the moment.
        Routers.toMomentDetailActivity(launch(Activity::class.java), 0, id, false, comment.postId, comment.id)
        val page = next() as FragmentActivity
        waitFor("the comments panel") {
            // The panel opens 100 ms after the page of the post came.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            page.detail().getCommentDialog()?.adapter?.data?.any { it.commentId == comment.id } == true
        }
    }

    @Test
    fun anIdeaIsDeletedFromItsLongPressMenu() {
        val id = server.addMoment(signIn(), "hello world", 0)
        val page = openMoment(id)
        write(page, "an idea")
        waitFor("the idea") { posts(id).isNotEmpty() }
        // The idea is taken before deleting, because posts() drops deleted posts and would no
        // longer return it.
        val idea = posts(id).single()
        // A long press opens the post's operation menu; its delete item is then confirmed in a
        // second dialog.
        row(page.detail().postPage()!!, 0).performLongClick()
        settle()
        // Deletion only flags the post as deleted in the server state, which the wait below reads.
        find(page, app.dialog.PostOperationDialog::class.java).requireView().click(R.id.tv_delete_topic)
        find(page, app.dialog.BookingDialog::class.java).requireView().click(R.id.tv_confirm)
        waitFor("the idea deleted") { idea.deleted }
    }

    @Test
    fun theAuthorDeletesTheMomentFromItsMenu() {
        val me = signInWithProfile()
        val id = server.addMoment(me, "hello world", 0)
        val page = openMoment(id)
        waitFor("the moment") { "hello world" in page.texts() }
        // iv_more sits on the fragment's own view, and only the author is shown a delete item in
        // the menu it opens.
        page.detail().requireView().click(R.id.iv_more)
        find(page, app.dialog.PostOperationDialog::class.java).requireView().click(R.id.tv_delete_topic)
        find(page, app.dialog.BookingDialog::class.java).requireView().click(R.id.tv_confirm)

        waitFor("the moment deleted") { server.state().moments[id]!!.deleted }
        // Once the moment is deleted, its page finishes on its own.
        waitFor("the page closed") { page.isFinishing }
    }

    @Test
    fun aVoiceClipOnAFeedCardPlaysForTheClipsLength() {
        val author = signIn("13800000013", "Singer")
        val id = server.addMoment(author, "listen", 0)
        // The clip's bytes go into the server's object store, so the URL below resolves to real
        // audio.
        server.state().objects["clips/a.amr"] = com.valtemex.melody.host.ShadowVoiceMicrophone.VOICE
        server.state().moments[id]!!.richContent = SendPostMessageBody().apply {
            type = 3
            typeText = "listen"
            // The second argument is the clip's length, which is what the playing icon lasts for.
            audiosV2 = listOf(SendPostMessageBody.Audio(server.objectStoreUrl() + "/clips/a.amr", 3000))
        }.toString()
        // Following the author is what puts the moment on the Following page of the moments tab.
        server.state().follow(signIn(), author)
        val home = momentsTab()
        // createdFromResId tells which mipmap the play button shows: the pause icon while the clip
        // plays, the play icon once it ends.
        fun icon() = shadowOf(home.card("listen").findViewById<ImageView>(R.id.iv_play).drawable).createdFromResId

        tap(home.card("listen").findViewById(R.id.fl_voice_container))
        assertEquals(R.mipmap.ic_voice_pause, icon())
        waitFor("the clip's end") { icon() == R.mipmap.ic_voice_play }
    }

    @Test
    fun cardsOfTheFollowingTabOpenARoomAReplayAndAColumn() {
        val host = signIn("13800000014", "Host")
        val room = server.createRoom(host, 0, "Live talk", 0)
        // The room is set live, so its card opens the room page and not a booking.
        server.state().rooms[room]!!.status = ApiState.ROOM_LIVE
        server.addRecording(server.createRoom(host, 0, "Old talk", 0), "Old talk replay", "https://a/b.mp3", 60)
        val column = server.createColumn(host, "Talks", "weekly talks")
        // The episode is recorded in a room that belongs to the column, so its card opens the
        // column rather than a replay.
        server.addRecording(server.createRoom(host, column, "Column talk", 0), "Column episode", "https://a/c.mp3", 60)
        val me = signIn()
        server.state().follow(me, host)
        // The user subscribes to the column as well as following the host.
        server.state().columns[column]!!.subscribers[me] = 0L
        val home = momentsTab()

        tap(home.card("Live talk"))
        assertEquals(DetailActivity::class.java.name, started())
        // On a replay card only its fl_btn starts playback; the expected page is
        // MusicListenerActivity.
        tap(home.card("Old talk replay").findViewById(R.id.fl_btn))
        assertEquals(MusicListenerActivity::class.java.name, started())
        tap(home.card("Column episode"))
        assertEquals(ColumnActivity::class.java.name, started())
    }

    @Test
    fun aScheduledRoomIsBookedAndUnbookedFromItsCardInTheFeed() {
        val (room, me, home) = followedScheduledRoom()
        // The same fl_btn both books and unbooks, depending on whether the user has already
        // booked.
        tap(home.card("Night talk").findViewById(R.id.fl_btn))
        waitFor("the booking") { server.state().rooms[room]!!.bookings.containsKey(me) }
        tap(home.card("Night talk").findViewById(R.id.fl_btn))
        waitFor("the booking taken back") { !server.state().rooms[room]!!.bookings.containsKey(me) }
    }

    @Test
    fun aBookingOnTheRoomsPageReachesItsCardInTheFeed() {
        val (room, me, home) = followedScheduledRoom()
        tap(home.card("Night talk"))
        // The home activity stays alive underneath, so its card can be checked after the booking
        // is made on the room's page.
        val page = next() as FragmentActivity
        waitFor("the room's page") { "Book" in page.texts() }
        page.tapText("Book")
        waitFor("the booking") { server.state().rooms[room]!!.bookings.containsKey(me) }
        // the card shows booked, so a finger on it unbooks
        waitFor("the card booked") { home.card("Night talk").findViewById<View>(R.id.fl_btn).alpha == 0.6f }
        tap(home.card("Night talk").findViewById(R.id.fl_btn))
        waitFor("the booking taken back") { !server.state().rooms[room]!!.bookings.containsKey(me) }
    }

    private fun started(): String {
        var intent: android.content.Intent? = null
        // Waits until some activity has been started; component!! throws if the intent named none.
        waitFor("a page to open") { intent = nextStarted(); intent != null }
        return intent!!.component!!.className
    }

    /** A followed host's room that starts in an hour, and the moments tab showing it: (room, me, home). */
    private fun followedScheduledRoom(): Triple<Long, Long, Activity> {
        val host = signIn("13800000016", "Host")
        // A start an hour ahead (3_600_000 ms) keeps the room scheduled, not live, so its card
        // offers booking.
        val room = server.createRoom(host, 0, "Night talk", System.currentTimeMillis() + 3_600_000)
        val me = signIn()
        server.state().follow(me, host)
        return Triple(room, me, momentsTab())
    }

    /** The home screen on its moments tab, its Following page shown. */
    private fun momentsTab(): Activity {
        val home = launch(MainActivity::class.java)
        // tv_tab_dynamic switches the home screen to its moments tab.
        home.click(R.id.tv_tab_dynamic)
        // the tab opens on its main page, Latest; a finger on Following shows the Following page
        home.tapText("Following")
        return home
    }

    /** The card that shows [text] in the list on screen (not on a page beside it), scrolled to. */
    private fun Activity.card(text: String): View {
        // A view matches if it is shown and is either a TextView with exactly this text or a group
        // holding such a view.
        fun shows(v: View): Boolean = v.isShown && (v is TextView && v.text.toString() == text ||
            v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it)) })
        fun lists(v: View): List<RecyclerView> = when {
            // A RecyclerView without a visible rect on screen, such as a neighbouring pager page,
            // is skipped with everything inside it.
            !v.isShown || !v.getGlobalVisibleRect(Rect()) -> emptyList()
            v is RecyclerView -> listOf(v)
            v is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
            else -> emptyList()
        }
        var card: View? = null
        waitFor("the card \"$text\"") {
            // Each visible list is walked position by position. For a card at position 5, only
            // scrollToPosition(5) and an idle looper bind its row, so
            // findViewHolderForAdapterPosition can return it.
            card = lists(window.decorView).firstNotNullOfOrNull { rv ->
                (0 until (rv.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
                    rv.scrollToPosition(i)
                    shadowOf(android.os.Looper.getMainLooper()).idle()
                    rv.findViewHolderForAdapterPosition(i)?.itemView?.takeIf(::shows)
                }
            }
            card != null
        }
        return card!!
    }

    private fun openMoment(id: Long): FragmentActivity {
        // A plain Activity serves only as the context to start from; next() then hands back the
        // moment page it started.
        Routers.toMomentDetailActivity(launch(Activity::class.java), 0, id)
        return next() as FragmentActivity
    }

    /**
     * The page's content fragment is expected to be a DynamicDetailFragment; the cast throws
     * otherwise.
     */
    private fun FragmentActivity.detail() = supportFragmentManager.findFragmentById(R.id.content) as DynamicDetailFragment

    /** Types into the page's input and sends. */
    private fun write(page: FragmentActivity, text: String) {
        page.view<EditText>(R.id.eet_comment).setText(text)
        page.click(R.id.tv_send)
    }

    /**
     * Only the moment's own undeleted posts count: the domain type must be a moment and domainId
     * its id.
     */
    private fun posts(momentId: Long): List<ApiState.Post> = server.state().posts.values
        .filter { it.domainType == ApiState.DOMAIN_MOMENT && it.domainId == momentId && !it.deleted }

    /** The row of the list page's data item at [index]. */
    private fun row(list: app.list.BaseListFragment2<*>, index: Int): View {
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rv)
        var holder: RecyclerView.ViewHolder? = null
        waitFor("row $index") {
            // Header rows come first in the adapter, so with one header, data item 0 is adapter
            // position 1; the holder stays null until the row is laid out.
            holder = rv.findViewHolderForAdapterPosition(list.adapter.headerLayoutCount + index)
            holder != null
        }
        return holder!!.itemView
    }

}
