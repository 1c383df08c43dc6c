/*
 * Tests the chat screens and chat commands on the Hyphenate client, with accounts made on the
 * local ApiServer. Each test first signs in the other users through chatAccount() to get their
 * chat ids, then signs in as the user under test, whose token is the one that stays. receive() and
 * command() hand a built message to the chat manager as if it had arrived, and screens are opened
 * through Routers and next(). The chat client is logged out after each test.
 */
package com.valtemex.melody.im_chat.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.singleChat.GiftRedDotList
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.db.em_user.EmUserDataManager
import com.valtemex.melody.utils.router.Routers
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The conversation list, one-to-one chat and the chat service's commands, through the IM stand-in. */
class ChatJobsTest : AppTest() {

    /**
     * The chat client and the app's chat names live as long as the process; each test's accounts get
     * chat ids of their own.
     */
    @Before
    fun freshChatIds() = repeat(10 * runs++) { server.state().createAccount("1990000%04d".format(it), "+86") }

    /**
     * The chat client outlives the test, so leaving it signed in would carry this test's session
     * into the next.
     */
    @After
    fun signOutOfChat() = EmHelper.getInstance().logout()

    @Test
    fun theConversationListShowsWhoWroteAndOpensTheChat() {
        val alice = chatAccount("13800000011", "Alice")
        signInWithProfile("13800000012", "Bob")
        Routers.toChatList(RuntimeEnvironment.getApplication())
        val list = next()
        // The message arrives after the list is open, so the list must take it in while it is
        // showing.
        receive(alice, "hello Bob")

        waitFor("the conversation") { list.texts().containsAll(listOf("Alice", "hello Bob")) }
        tap(findRecycler(list.findViewById(R.id.content)).getChildAt(0))
        val chat = next()
        assertTrue(chat is SingleChatActivity)
        assertEquals(alice, chat.intent.getStringExtra(SingleChatActivity.KEY_CONVERSATION_ID))
        assertTrue(chat.texts().contains("hello Bob"))
        assertEquals(0, EMClient.getInstance().chatManager().unreadMessageCount)
    }

    @Test
    fun aMessageSentInTheChatReachesTheOtherUser() {
        val bob = chatAccount("13800000014", "Bob")
        signInWithProfile("13800000013", "Alice")
        Routers.toChatList(RuntimeEnvironment.getApplication())
        next()
        receive(bob, "hello Alice")
        Routers.toSingleChatActivity(RuntimeEnvironment.getApplication(), 1, bob)
        val chat = next()
        waitFor("Bob's name") { chat.texts().containsAll(listOf("Bob", "hello Alice")) }
        chat.view<EditText>(R.id.et_message).setText("hi Bob")
        chat.click(R.id.tv_send)
        assertTrue(chat.texts().contains("hi Bob"))

        // Signing out and back in as Bob on the same client shows the message reached the other
        // account's conversation list.
        AccountManager.logout()
        signInWithProfile("13800000014", "Bob")
        Routers.toChatList(RuntimeEnvironment.getApplication())
        val list = next()
        waitFor("Alice's message") { list.texts().containsAll(listOf("Alice", "hi Bob")) }
    }

    @Test
    fun commandsOfTheChatServiceReachTheirHandlers() {
        val carol = chatAccount("13800000016", "Carol")
        // signed in, the app holds the chat session with no chat page opened
        signInWithProfile("13800000015", "Dave")

        command("gift_update", mapOf("category" to "7"))
        // The command's category, "7" as text, is kept as the number 7 in the stored red-dot list.
        assertTrue(KVPrefs.getParcelable("KEY_TAB_HAS_RED_DOT", GiftRedDotList::class.java)!!.redDots.contains(7))

        // A new user's greeting is sent to them as if typed here, and their name is kept for the list.
        command("new_user_single_chat", mapOf("to" to carol, "content" to "welcome Carol"))
        assertEquals("welcome Carol", (EMClient.getInstance().chatManager().getConversation(carol).lastMessage.body as EMTextMessageBody).message)
        // The name is filled in asynchronously, so it is polled rather than asserted once.
        waitFor("Carol's name") { EmUserDataManager.queryUserASync(carol).nickname == "Carol" }
    }

    @Test
    fun aMessageArrivingOnAnotherPageShowsABannerThatOpensTheChat() {
        val erin = chatAccount("13800000017", "Erin")
        // signed in as the login page signs in, which keeps no profile: home keeps it and signs the chat service in
        signIn("13800000018", "Frank")
        val home = launch(MainActivity::class.java)
        // The chat session starts only after home is shown, so the message is delivered once the
        // client is logged in.
        waitFor("the chat session") { EmHelper.getInstance().isLogin }
        receive(erin, "are you there")

        // The banner is a direct child of the window's decor view; single() fails if there is none
        // or more than one.
        val banner = (home.window.decorView as ViewGroup).let { decor ->
            (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<UpSlideDismissConstraintLayout>().single()
        }
        assertEquals("are you there", banner.findViewById<TextView>(R.id.tv_content).text.toString())
        // a sender not seen before is named as the conversation list names them
        assertEquals("Erin", banner.findViewById<TextView>(R.id.tv_nickname).text.toString())
        val time = SystemClock.uptimeMillis()
        // Down and up at (10, 10) inside the banner, dispatched to it directly rather than through
        // tap().
        banner.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        banner.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val chat = nextStarted()!!
        assertEquals(SingleChatActivity::class.java.name, chat.component!!.className)
        assertEquals(erin, chat.getStringExtra(SingleChatActivity.KEY_CONVERSATION_ID))
        assertNull(banner.parent)
    }

    /** An account with a chat id (another user); returns the chat id. */
    private fun chatAccount(phone: String, nickname: String): String {
        signIn(phone, nickname)
        // The chat id is read from the server's account for this user; the !! fails if the server
        // has none.
        return server.state().accounts[server.userIdFor(phone)]!!.hxUid
    }

    private fun receive(from: String, text: String) {
        val message = EMMessage.createReceiveMessage(EMMessage.Type.TXT)
        message.addBody(EMTextMessageBody(text))
        message.setFrom(from)
        // Delivered as received messages, they reach the client's listeners as a real arrival
        // would; settle() then lets the screens update.
        EMClient.getInstance().chatManager().deliverReceivedMessages(listOf(message))
        settle()
    }

    private fun command(action: String, ext: Map<String, String>) {
        val message = EMMessage.createReceiveMessage(EMMessage.Type.CMD)
        message.addBody(EMCmdMessageBody(action))
        message.setFrom("admin")
        ext.forEach { (key, value) -> message.setAttribute(key, value) }
        EMClient.getInstance().chatManager().deliverReceivedMessages(listOf(message))
        settle()
    }

    /**
     * Depth first: a child that is neither a RecyclerView nor a ViewGroup throws on the cast,
     * runCatching turns that into null, and firstNotNullOf fails if no child holds a RecyclerView.
     */
    private fun findRecycler(view: android.view.View): RecyclerView =
        view as? RecyclerView ?: (0 until (view as android.view.ViewGroup).childCount)
            .firstNotNullOf { runCatching { findRecycler(view.getChildAt(it)) }.getOrNull() }

    private companion object {
        /**
         * Read and then raised by freshChatIds: the first test creates no extra accounts, the
         * second 10, the third 20, numbered from 19900000000 upward.
         */
        var runs = 0
    }
}
