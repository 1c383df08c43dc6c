/*
 * Exercises the live-room screens under Robolectric: joining as listener or host, chat and its
 * input panels, posts, mics and members, creating and ending a room, gifts and their queue, the
 * hot-score rank, share and report, the music library and the mini bar. Tests seed
 * `server.state()` directly, open a room through `openRoom`, which binds a locally set-up
 * EngineService and then routes to DetailActivity, and assert on both the views and the server's
 * records. Other people's devices are simulated at the SDK edge: `roomChat` delivers received
 * chat-room messages carrying a Base64 JSON attribute, and `hostSays` sends an RTM channel message
 * as the host. PlayerManager, AudioEngine, MiniBarController and the animator scale are
 * process-wide statics, so `freshProcess` resets them before each test. Fragments and dialogs are
 * found by class simple name through `fragmentOf` and `dialogOf`, which search child fragment
 * managers recursively.
 */
package com.valtemex.melody.ui.detail

import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.apiserver.ApiState
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.detail.live.DetailLiveFragment
import app.detail.live.ListenerDetailLiveFragment
import app.player.AudioEngine
import app.player.PlayerManager
import com.hyphenate.chat.EMClient
import com.valtemex.melody.R
import com.valtemex.melody.im.em.EmHelper
import app.api.ActivityConstants
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.engine.service.living.EngineService
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.animation.ValueAnimator
import com.google.gson.Gson
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.im.rtm.RtmMsg
import com.valtemex.melody.im.rtm.model.UserIdNickNameModel
import io.agora.rtm.RtmClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.valtemex.melody.im.em.EmCustomMsgType
import com.valtemex.melody.im.gift.GiftEventListener
import com.valtemex.melody.im.gift.GiftQueue
import com.valtemex.melody.im.gift.model.GiftAction
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import org.json.JSONObject
import android.util.Base64
import viewmodel.detail.requests.CommentItem
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.weiget.minibar.BaseMiniBar
import com.valtemex.melody.weiget.minibar.MiniBarController
import com.valtemex.melody.weiget.minibar.live.ListenerLiveMiniBar
import com.valtemex.melody.weiget.ui.gift.GiftHitView
import android.view.MotionEvent

/**
 * The live room: join, chat, posts, mics, members, create/end, gifts, ranks, music, the mini bar; through the
 * API server stand-in.
 */
class DetailJobsTest : AppTest() {

    /** A new app process: no engine bound from an earlier test's service, nobody on a mic, no room in the mini bar, no music. */
    @Before
    fun freshProcess() {
        PlayerManager.mEngineBinder = null
        AudioEngine.RoomStatus.setStatus(0)
        // The gift test sets the scale to 0f; putting it back to 1f here keeps that from reaching
        // later tests.
        ValueAnimator.setDurationScale(1f)
        // MiniBarController and PlayerManager's list and current id are statics, so a room or
        // track from an earlier test would still show without these resets.
        MiniBarController.reset()
        PlayerManager.mAudioList.clear()
        PlayerManager.mCurrentPlayId = 0L
    }

    @Test
    fun aListenerJoinsTheVoiceTheSignallingAndTheChatOfALiveRoom() {
        val host = signIn("13800000011", "Host")
        // The room belongs to a host who is not the signed-in user, so the page opened next is the
        // listener's fragment.
        val roomId = liveRoom(host)
        val me = signInWithProfile("13800000012", "Listener")
        val room = openRoom(roomId, host)

        assertTrue(page(room) is ListenerDetailLiveFragment)
        val state = server.state().rooms[roomId]!!
        // The server records the member once the join completes, so the set is polled rather than
        // read once.
        waitFor("the room to know the listener") { me in state.members }
        // The channel info carries the room's id, and a listener's RoomStatus is 0, against 1 for
        // the host in the next test and for a listener after taking the mic.
        assertEquals(roomId, PlayerManager.getChannelInfo()?.id)
        assertEquals(0, AudioEngine.RoomStatus.currentStatus())
        // A member count above zero in the Hyphenate client shows that the chat room was joined
        // alongside the voice channel.
        assertTrue(EMClient.getInstance().chatroomManager().getChatRoom(state.chatRoomId)!!.memberCount > 0)
        assertTrue(room.texts().contains("Evening talk"))
    }

    @Test
    fun theHostEntersTheirLiveRoomOnTheMic() {
        val host = signInWithProfile("13800000011", "Host")
        val roomId = liveRoom(host)
        val room = openRoom(roomId, host)

        val page = page(room)
        assertTrue(page !is ListenerDetailLiveFragment && page.isHost())
        assertEquals(1, AudioEngine.RoomStatus.currentStatus())
    }

    @Test
    fun aListenerRaisesAHandAndTheHostSeesItInTheQueue() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        val me = signInWithProfile("13800000012", "Listener")
        val room = openRoom(roomId, host)
        // The hand button only opens ListenerHandsUpDialog; that dialog's own tv_hand_up sends the
        // request, so both clicks are needed before the queue can hold the listener.
        room.click(R.id.tv_hand_up)
        dialogOf(room, "ListenerHandsUpDialog").click(R.id.tv_hand_up)

        waitFor("the hand in the queue") { me in server.state().rooms[roomId]!!.handUps.keys }
    }

    @Test
    fun aChatMessageGoesToTheRoomsChatRoom() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        signInWithProfile("13800000012", "Listener")
        val room = openRoom(roomId, host)
        room.view<EditText>(R.id.et_chat_input).setText("hello room")
        room.click(R.id.tv_send)

        val chat = EMClient.getInstance().chatManager().getConversation(server.state().rooms[roomId]!!.chatRoomId)!!
        // The text is matched inside any extension value of the conversation's messages rather
        // than the body, and the emptied input shows the send went through.
        assertTrue(chat.allMessages.any { m -> m.ext().values.any { "hello room" in it.toString() } })
        assertEquals("", room.view<EditText>(R.id.et_chat_input).text.toString())
    }

    @Test
    fun theHostSeesTheListenersAndTakesASpeakerOffTheMic() {
        val host = signInWithProfile("13800000011", "Host")
        val roomId = liveRoom(host)
        val listener = signIn("13800000012", "Listener")
        val speaker = signIn("13800000013", "Speaker")
        signInWithProfile("13800000011", "Host")
        // The listener and speaker are put into the room directly, and the host signed in again
        // last, so the room opens as its owner with both already present.
        server.state().rooms[roomId]!!.apply { members += listOf(listener, speaker); speakers += speaker }
        val room = openRoom(roomId, host)

        room.click(R.id.tv_member_num)
        // The member list is expected to hold listeners only: Listener appears and Speaker, who is
        // on a mic, does not.
        waitFor("the listener in the list") { dialogOf(room, "RoomMemberDialog").let { "Listener" in texts(it) && "Speaker" !in texts(it) } }
        val seats = page(room).livePage()!!.requireView().findViewById<RecyclerView>(R.id.rv_speakers)
        // More than one seat means the speaker's seat has bound; the test expects it at index 1
        // and taps it to open the speaker's profile card.
        waitFor("the speaker's seat") { seats.childCount > 1 }
        tap(seats.getChildAt(1))
        tapText(dialogOf(room, "SenderProfileDialog"), room.getString(R.string.take_off_mic))

        waitFor("the speaker off the mic") { speaker !in server.state().rooms[roomId]!!.speakers }
    }

    @Test
    fun aHostCreatesAndStartsARoomSeesItsStreamingInfoAndEndsIt() {
        val host = signIn("13800000011", "Host")
        // canSpeak and certType are set but no agreement, so start first asks for the host
        // agreement in VerifyPrepareDialog.
        server.state().accounts[host]!!.apply { canSpeak = true; certType = 1 }
        signInWithProfile("13800000011", "Host")
        val from = launch(FragmentActivity::class.java)
        ARouter.getInstance().build("/app/create_living").navigation(from)
        val create = next() as FragmentActivity
        create.view<EditText>(R.id.et_topic).setText("My first live")
        // Starting goes straight into DetailActivity, which binds the engine service, so the
        // binding is set up before any start.
        bindEngine()
        // the host agreement is asked for again after a cancelled prompt, and nothing goes live before it
        repeat(2) {
            create.click(R.id.tv_start)
            tap(dialogOf(create, "VerifyPrepareDialog").findViewById(R.id.tv_cancel))
        }
        assertTrue(server.state().rooms.isEmpty())
        create.click(R.id.tv_start)
        tap(dialogOf(create, "VerifyPrepareDialog").findViewById(R.id.tv_confirm))
        // Confirming opens another page whose own tv_confirm accepts the agreement; the profile
        // refresh is polled through hasNewAgreement before start is pressed for the last time.
        next().click(R.id.tv_confirm)
        waitFor("the refreshed profile") { !AccountManager.currentUserInfo.hasNewAgreement }
        create.click(R.id.tv_start)

        val room = next() as DetailActivity
        settle()
        // single with the owner check fails unless exactly one room of this host exists.
        val live = server.state().rooms.values.single { it.ownerId == host }
        assertEquals("My first live", live.topic)
        assertEquals(ApiState.ROOM_LIVE, live.status)
        assertTrue(page(room).isHost())
        room.click(R.id.tv_more)
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_obs)
        // The OBS info must contain the room's RTC channel name.
        assertTrue(dialogOf(room, "ObsInfoDialog").findViewById<TextView>(R.id.tv_obs_info).text.contains(live.rtcChannelName))
        // Closing is confirmed in BookingDialog; `live` is the server's own room object, so its
        // status is polled until it turns ROOM_ENDED.
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_close_living_room)
        dialogOf(room, "BookingDialog").click(R.id.tv_confirm)
        waitFor("the room to end") { live.status == ApiState.ROOM_ENDED }
    }

    @Test
    fun anEmojiAndAGifOfTheInputsPanelsGoToTheRoomsChat() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        signInWithProfile("13800000012", "Listener")
        // One gif group holding one gif, so the gif panel's first row is the one whose URL is
        // asserted at the end.
        server.state().gifGroups += ApiState.GifGroup().apply { id = 1; name = "Hot"; gifs += arrayOf<Any>(7, "wave", "https://gifs.test/wave.gif") }
        val room = openRoom(roomId, host)
        room.click(R.id.tv_emoji)
        // Tapping an emoji only puts it into the input; the send after it posts that text to the
        // chat.
        tap(firstRow(room.view<View>(R.id.fl_input_panel).findViewById(R.id.rv_emoji)))
        val emoji = room.view<EditText>(R.id.et_chat_input).text.toString()
        room.click(R.id.tv_send)
        room.click(R.id.tv_gif)
        // The gif goes out on the tap itself, without the send button, and becomes the newest chat
        // row.
        tap(firstRow(room.view<View>(R.id.fl_input_panel).findViewById(R.id.rv)))

        // The comment adapter's data holds CommentItem rows, oldest first, and gif rows carry the
        // image URL.
        val rows = (room.view<RecyclerView>(R.id.rv_comments).adapter as BaseQuickAdapter<*, *>).data.map { it as CommentItem }
        assertTrue(emoji.isNotEmpty() && rows.any { it.content == emoji })
        assertEquals("https://gifs.test/wave.gif", rows.last().image)
    }

    @Test
    fun aListenersGiftComboIsPaidAndPlaysInTheRoomAsAnotherListenersGiftDoes() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        // The fan is needed only as a chat sender id, read from the account's hxUid.
        val fan = server.state().accounts[signIn("13800000013", "Fan")]!!.hxUid
        val guest = signIn("13800000014", "Guest")
        // The guest is put on a mic so the gift panel offers them as a receiver.
        server.state().rooms[roomId]!!.apply { members += guest; speakers += guest }
        // a second row of gifts, below the first three
        listOf("Star", "Heart", "Crown").forEachIndexed { i, name ->
            server.state().gifts[900L + i] = ApiState.Gift().apply { id = 900L + i; categoryId = 1; this.name = name; coin = 1 }
        }
        val me = signInWithProfile("13800000012", "Listener")
        // The listener gets 100 coins; the balance asserted later is 100 minus the coins of every
        // gift record.
        server.setCoins(me, 100)
        // The panel's animations would run frame after frame on the test clock.
        ValueAnimator.setDurationScale(0f)
        val room = openRoom(roomId, host)
        room.click(R.id.tv_gift)

        val panel = dialogOf(room, "DetailGiftChooseDialog")
        // More than four gift cells bound means the second row has begun to show.
        waitFor("the gifts") { panel.findViewById<RecyclerView>(R.id.rv)?.childCount ?: 0 > 4 }
        // the second speaker and a gift of the second row, picked by a finger
        tap(panel.findViewById<RecyclerView>(R.id.rv_users).getChildAt(1))
        val gifts = panel.findViewById<RecyclerView>(R.id.rv)
        // With three gifts to the first row, cells 3 to 5 form the second row, so child 5 is
        // Crown, id 902, the id every record is checked for.
        val crown = gifts.getChildAt(5)
        tap(crown)
        panel.click(R.id.tv_send)
        // the hit button tapped once more: the combo's second gift
        val hit = panel.findViewById<GiftHitView>(R.id.ghv_hit)
        // An ACTION_DOWN then an ACTION_UP dispatched to the hit view act as one tap: the combo's
        // second gift.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { hit.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0)) }

        val cards = room.view<ViewGroup>(R.id.ll_gift_cards)
        // The combo card shows x2 once both gifts are counted, with the sender and receiver line
        // below.
        waitFor("the combo on the room's card") { "x2" in texts(cards) }
        assertTrue(room.getString(R.string.gift_card_from_to, "Listener", "Guest") in texts(cards))
        // the combo's counts open the cell below the page's end: a drag scrolls the page to it, and on past the end
        drag(gifts, -gifts.height / 2f)
        assertTrue(gifts.computeVerticalScrollOffset() > 0)
        // The ten button inside the Crown cell sends ten at once as one record.
        tap(crown.findViewById(R.id.tv_count_10))
        val records = server.state().giftRecords
        waitFor("ten more") { records.size == 3 }
        // The records are 1 from send, 1 from the hit and 10 from the count button, in that order.
        assertEquals(listOf(1, 1, 10), records.map { it.count })
        assertTrue(records.all { it.fromUserId == me && it.toUserId == guest && it.roomId == roomId && it.giftId == 902L })
        assertEquals(100 - records.sumOf { it.coin }, server.state().accounts[me]!!.coin)
        // Another listener's gift arrives as a CHATROOM_GIFT chat message with giftName and
        // giftNum attributes and an empty text, and must show on the same cards.
        roomChat(server.state().rooms[roomId]!!.chatRoomId, fan, listOf(""), EmCustomMsgType.CHATROOM_GIFT, mapOf("giftName" to "Rocket", "giftNum" to 3))
        waitFor("the other's gift on the card") { texts(cards).containsAll(listOf("Rocket", "x3")) }
    }

    @Test
    fun aListenerSharesAndReportsTheRoomFromTheMoreSheet() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        signInWithProfile("13800000012", "Listener")
        val room = openRoom(roomId, host)
        room.click(R.id.tv_more)
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_share)

        waitFor("the share sheet") { fragmentOf(room, "ShareDialog") != null }
        // The share sheet must carry a non-empty share URL among its arguments.
        assertTrue(fragmentOf(room, "ShareDialog")!!.requireArguments().getString(ActivityConstants.shareUrlKey)!!.isNotEmpty())
        room.click(R.id.tv_more)
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_report)
        dialogOf(room, "ReportDialog").click(R.id.tv_report)
        // The report is recorded with the kind "room" and the room's id as target.
        waitFor("the report") { server.contentReports().any { it.kind == "room" && it.targetId == roomId } }
    }

    @Test
    fun aListenerWritesAPostOnThePostsPageAndSeesItListed() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        val me = signInWithProfile("13800000012", "Listener")
        val room = openRoom(roomId, host)
        // The posts tab reuses the chat input and send button; what is sent there becomes a post
        // of the room's domain.
        room.click(R.id.rb_tab_posts)
        room.view<EditText>(R.id.et_chat_input).setText("my first post")
        room.click(R.id.tv_send)

        waitFor("the post in the room") { server.state().posts.values.any { it.domainId == roomId && it.userId == me && it.text == "my first post" } }
        waitFor("the post in the list") { "my first post" in texts(page(room).postPage()!!.requireView()) }
    }

    @Test
    fun theHotScoreOpensTheRoomsOwnGiftRank() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        val other = signIn("13800000013", "Elsewhere")
        val otherRoom = liveRoom(other)
        val me = signInWithProfile("13800000012", "Listener")
        // The listener gives 120 to this room's host and 500 to the other host in another room;
        // the rank shows 120 and lacks the other host, so it counts this room only.
        gift(me, host, roomId, 120)
        gift(me, other, otherRoom, 500)
        val room = openRoom(roomId, host)
        room.click(R.id.tv_hot_score)

        val rank = next()
        // one receiver stands on the podium with the charm the room gave them
        waitFor("the room's rank") { rank.texts().containsAll(listOf("Host", "120")) }
        assertTrue("Elsewhere" !in rank.texts())
    }

    @Test
    fun theHostInvitesAListenerToTheMicAndSendsAnotherOut() {
        val host = signInWithProfile("13800000011", "Host")
        val roomId = liveRoom(host)
        val listener = signIn("13800000012", "Listener")
        val other = signIn("13800000013", "Other")
        signInWithProfile("13800000011", "Host")
        // Both are added as members directly; the host signed in last, so the room opens as its
        // owner.
        server.state().rooms[roomId]!!.members += listOf(listener, other)
        val room = openRoom(roomId, host)

        memberCard(room, "Listener")
        tapText(dialogOf(room, "SenderProfileDialog"), room.getString(R.string.room_invite_to_mic))
        // The invitation is checked as an RTM message relayed to the listener with
        // CODE_INVITE_BROADCAST for this room.
        waitFor("the invitation") { server.relayedTo(listener).any { it.msgType == RtmCode.CODE_INVITE_BROADCAST && it.roomId == roomId } }
        memberCard(room, "Other")
        tapText(dialogOf(room, "SenderProfileDialog"), room.getString(R.string.room_kick_out))
        waitFor("the other out of the room") { other !in server.state().rooms[roomId]!!.members }
        // Kicking one member leaves the other one in the room.
        assertTrue(listener in server.state().rooms[roomId]!!.members)
    }

    @Test
    fun aListenerTakesUpTheHostsInvitationAndLeavesWhenSentOut() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        val me = signInWithProfile("13800000012", "Listener")
        val room = openRoom(roomId, host)
        waitFor("the listener in the room") { me in server.state().rooms[roomId]!!.members }

        // The invite comes over the signalling channel from the host's side; confirming
        // BookingDialog puts the listener on the mic, and RoomStatus turns 1.
        hostSays(host, roomId, RtmMsg(RtmCode.CODE_INVITE_BROADCAST).setContent(Gson().toJson(UserIdNickNameModel(host, "Host"))))
        dialogOf(room, "BookingDialog").click(R.id.tv_confirm)
        waitFor("the listener on the mic") { me in server.state().rooms[roomId]!!.speakers }
        assertEquals(1, AudioEngine.RoomStatus.currentStatus())
        // A kick-out from the host finishes the room page and clears the player's channel info.
        hostSays(host, roomId, RtmMsg(RtmCode.CODE_KICK_OUT_OF_ROOM).setContent(Gson().toJson(UserIdNickNameModel(host, "Host"))))
        waitFor("the room to close") { room.isFinishing }
        assertEquals(null, PlayerManager.getChannelInfo())
    }

    @Test
    fun aRoomLeftByBackPlaysOnInTheMiniBarUntilItIsLeft() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        signInWithProfile("13800000012", "Listener")
        bindEngine()
        // MainActivity is built through setup so the mini bar has a home page to attach to.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }
        Routers.toDetailActivity(home.get(), roomId, host, 0)
        val room = next() as DetailActivity
        settle()
        // The home page is paused while the room is on top and resumed after back, as a user
        // returning to it would; the bar is asserted after the resume.
        home.pause()
        room.onBackPressed()
        home.resume()
        settle()

        // miniBar searches only the direct children of the content view and returns null when none
        // is a BaseMiniBar.
        val bar = miniBar(home.get()) ?: error("no mini bar")
        assertTrue(bar is ListenerLiveMiniBar && "Evening talk" in texts(bar))
        assertEquals(roomId, PlayerManager.getChannelInfo()?.id)
        // Tapping the bar opens the room again as a new DetailActivity.
        tap(bar)
        val again = next() as DetailActivity
        settle()
        home.pause()
        // Leaving and then destroying the page is expected to remove the bar and clear the
        // channel, unlike going back.
        again.click(R.id.tv_leave)
        destroy(again)
        home.resume()
        assertEquals(null, miniBar(home.get()))
        assertEquals(null, PlayerManager.getChannelInfo())
    }

    @Test
    fun theRoomChatKeepsTheNewestTenThousandMessages() {
        val chat = liveRoomWithAFan()
        val room = openRoom(chat.roomId, chat.host)

        // a burst goes in whole; the next message trims the list to the newest 10,000 first
        roomChat(chat.chatRoomId, chat.fan, (1..10_005).map { "m$it" })
        roomChat(chat.chatRoomId, chat.fan, listOf("last"))
        // 10,005 messages go in as one burst; when "last" arrives, m1 to m5 are trimmed first,
        // leaving m6 to m10005, which is 10,000 rows, plus "last": 10,001 rows.
        assertEquals((6..10_005).map { "m$it" } + "last", chatTexts(room))
    }

    @Test
    fun aListenerSignedOutOfTheChatGetsTheRoomsChatOnceTheRoomSignsThemIn() {
        val chat = liveRoomWithAFan()
        // The chat client is signed out before the room opens, so the room has to sign it in;
        // isLogin is polled before any message is delivered.
        EmHelper.getInstance().logout()
        val room = openRoom(chat.roomId, chat.host)
        waitFor("the chat signed in") { EmHelper.getInstance().isLogin }

        roomChat(chat.chatRoomId, chat.fan, listOf("hello"))
        assertEquals(listOf("hello"), chatTexts(room))
    }

    @Test
    fun aListenerReadingOlderChatKeepsTheNewestMessagesWhenTheChatIsTrimmed() {
        val chat = liveRoomWithAFan()
        val room = openRoom(chat.roomId, chat.host)
        roomChat(chat.chatRoomId, chat.fan, (1..10_005).map { "m$it" })

        // a finger pulls the chat down to the oldest messages; the next trim keeps the newest 200
        val list = room.view<RecyclerView>(R.id.rv_comments)
        // The drag is a user scroll of the list, and scrollToPosition(0) then puts the oldest row
        // in view.
        drag(list, list.height / 2f)
        list.scrollToPosition(0)
        settle()
        roomChat(chat.chatRoomId, chat.fan, listOf("next"))
        roomChat(chat.chatRoomId, chat.fan, listOf("last"))
        val rows = chatTexts(room)
        // When "next" arrives the list is cut to its newest 200, m9806 to m10005, then "next" is
        // added; "last" cuts again to m9807 to m10005 plus "next", 199 + 1 = 200, and adds itself:
        // 201.
        assertEquals((9_807..10_005).map { "m$it" } + "next" + "last", rows.takeLast(201))
        // A size below 10,000 shows that the short trim was used, not the 10,000 one.
        assertTrue(rows.size < 10_000)
    }

    @Test
    fun giftsOfTheRoomShowInTheOrderTheyCameInBatchesOfTheQueuesSize() {
        val shown = mutableListOf<List<Int>>()
        // The queue is made for room 7 and hands out two gifts at a time through the overridden
        // getNumOneTime.
        val queue = object : GiftQueue(7L) {
            override fun getNumOneTime() = 2
        }
        queue.addListener(object : GiftEventListener {
            override fun onGiftShouldShow(gifts: List<GiftAction>) { shown += gifts.map { it.giftNum } }
        })
        // Five gifts are added, one of them for room 8; the four of room 7 keep their order, so
        // the batches are 1 and 3, then 4 and 5.
        listOf(7L to 1, 8L to 2, 7L to 3, 7L to 4, 7L to 5).forEach { (room, n) ->
            queue.addGiftToQueue(GiftAction().apply { roomId = room; giftNum = n })
        }
        // loop() starts handing out batches, and destroy() stops the queue once all four are
        // shown.
        queue.loop()

        waitFor("every gift shown") { shown.flatten().size == 4 }
        queue.destroy()
        // another room's gift (2) is not queued
        assertEquals(listOf(listOf(1, 3), listOf(4, 5)), shown)
    }

    @Test
    fun theHostPlaysATrackOfTheMusicLibraryIntoTheRoom() {
        val host = signInWithProfile("13800000011", "Host")
        val roomId = liveRoom(host)
        // The bytes are stored under the object path that the track's URL points to on the object
        // store, so the download finds them.
        server.state().objects["music/rain.mp3"] = ByteArray(256)
        val musicId = server.addMusic("Rain", "Singer", server.objectStoreUrl() + "/music/rain.mp3", 60)
        val room = openRoom(roomId, host)
        room.click(R.id.tv_more)
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_music)

        val library = dialogOf(room, "MusicFragment")
        waitFor("the library") { "Rain" in texts(library) }
        tap(find(library) { it.id == R.id.tv_add }!!)
        // The condition calls later(600) before comparing the current play id with the library
        // track's id.
        waitFor("the track playing") { later(600) == Unit && PlayerManager.mCurrentPlayId == musicId }
        // The audio list holds exactly this one track.
        assertEquals(listOf(musicId), PlayerManager.mAudioList.map { it.id })
    }

    /**
     * The room is created with column 0 and the current time, then started at once, so it is live
     * when opened.
     */
    private fun liveRoom(host: Long): Long =
        server.createRoom(host, 0, "Evening talk", System.currentTimeMillis()).also { server.startRoom(it) }

    private fun gift(from: Long, to: Long, roomId: Long, coin: Long) {
        // The gift record is written straight into the server state, giftId 1 and count 1 with the
        // given coins at the server's current time; no coins are charged.
        server.state().giftRecords.add(ApiState.GiftRecord().apply {
            fromUserId = from; toUserId = to; this.roomId = roomId; giftId = 1; count = 1; this.coin = coin; time = server.state().now()
        })
    }

    /** The host's device says msg on the room's signalling channel. */
    private fun hostSays(host: Long, roomId: Long, msg: RtmMsg) {
        // The signalling channel has the same name as the room's RTC channel.
        val channel = server.state().rooms[roomId]!!.rtcChannelName
        // the app id the app's signalling client uses (RTMEngineHelper)
        val client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "YOUR_RTC_APP_ID", null)
        // The client logs in under a host-prefixed id, joins the room's channel and sends the
        // message as JSON with the room id set.
        client.login(null, "host-$host", null)
        client.createChannel(channel, null).apply { join(null) }
            .sendMessage(client.createMessage(msg.setRoomId(roomId).toJson()), null)
        // The client is released after sending, and settle lets the app handle what arrived.
        client.release()
        settle()
    }

    /** Opens the members and taps the row of the one named [name]: their card opens. */
    private fun memberCard(room: DetailActivity, name: String) {
        room.click(R.id.tv_member_num)
        val list = dialogOf(room, "RoomMemberDialog")
        waitFor("$name in the list") { name in texts(list) }
        // The search starts at the TextView holding the name and walks up until its parent is the
        // RecyclerView, so the tap lands on the row itself; !! fails when no such text exists.
        var row = find(list) { it is TextView && it.text.toString() == name }!!
        while (row.parent !is RecyclerView) row = row.parent as View
        tap(row)
    }

    private fun miniBar(page: FragmentActivity): BaseMiniBar? =
        page.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<BaseMiniBar>().firstOrNull()

    /** A host's live room and the chat id of a fan who writes in it, with the listener signed in. */
    private fun liveRoomWithAFan(): FanChat {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        val fan = server.state().accounts[signIn("13800000013", "Fan")]!!.hxUid
        signInWithProfile("13800000012", "Listener")
        return FanChat(host, roomId, fan, server.state().rooms[roomId]!!.chatRoomId)
    }

    /**
     * FanChat bundles the host, the room, the fan's chat id and the room's chat room id for the
     * chat tests.
     */
    private class FanChat(val host: Long, val roomId: Long, val fan: String, val chatRoomId: String)

    /** The texts of the room's chat rows, oldest first. */
    private fun chatTexts(room: DetailActivity): List<String?> =
        (room.view<RecyclerView>(R.id.rv_comments).adapter as BaseQuickAdapter<*, *>).data.map { (it as CommentItem).content }

    /** Chat messages (of [event], with [attrs]) of another user arriving in the room's chat room together. */
    private fun roomChat(chatRoomId: String, from: String, texts: List<String>,
            event: EmCustomMsgType = EmCustomMsgType.CHATROOM_NORMAL, attrs: Map<String, Any> = emptyMap()) {
        // All messages are handed over in one call, so they arrive as a single burst; settle lets
        // the room process them.
        EMClient.getInstance().chatManager().deliverReceivedMessages(texts.map { text ->
            EMMessage.createReceiveMessage(EMMessage.Type.CUSTOM).apply {
                addBody(EMCustomMessageBody(event.getName()))
                // as the app's EmHelper sends it
                val content = JSONObject(mapOf("userName" to "Fan", "txt" to text) + attrs).toString()
                // The JSON's UTF-8 bytes are Base64-encoded without padding into the
                // encode_content attribute.
                setAttribute("encode_content", Base64.encodeToString(content.toByteArray(), Base64.NO_PADDING))
                setFrom(from)
                setTo(chatRoomId)
                setChatType(EMMessage.ChatType.ChatRoom)
            }
        })
        settle()
    }

    /** The room binds the engine service; this process hands it over. */
    private fun bindEngine() {
        val app = RuntimeEnvironment.getApplication()
        // bindService for EngineService receives the onBind binder of a service set up through
        // Robolectric, so the room gets a real engine binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, EngineService::class.java),
            Robolectric.setupService(EngineService::class.java).onBind(null)
        )
    }

    private fun openRoom(roomId: Long, ownerId: Long): DetailActivity {
        bindEngine()
        val from = launch(FragmentActivity::class.java)
        Routers.toDetailActivity(from, roomId, ownerId, 0)
        // settle lets the room finish starting before the test reads its page.
        return (next() as DetailActivity).also { settle() }
    }

    private fun page(room: DetailActivity): DetailLiveFragment =
        room.supportFragmentManager.findFragmentById(R.id.fl_detail_container) as DetailLiveFragment

    /** The first row of [list], once it is there. */
    private fun firstRow(list: RecyclerView): View {
        // The first view holder exists only after the adapter has bound position 0, so it is
        // polled for.
        waitFor("the list's rows") { list.findViewHolderForAdapterPosition(0) != null }
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun tapText(root: View, text: String) =
        tap(find(root) { it is TextView && it.text.toString() == text } ?: error("no \"$text\" in ${texts(root)}"))

    /**
     * The search is depth-first, checking each view before its children, and returns the first
     * match or null.
     */
    private fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** The shown fragment (dialogs of the room's pages included) of the class named [simpleName]. */
    private fun fragmentOf(room: FragmentActivity, simpleName: String): Fragment? {
        // A fragment that does not match, or is no longer added, is passed over in favour of a
        // search of its child manager, so dialogs shown by the room's pages are found too.
        fun find(fm: FragmentManager): Fragment? = fm.fragments.firstNotNullOfOrNull { f ->
            if (f.javaClass.simpleName == simpleName && f.isAdded) f else find(f.childFragmentManager)
        }
        return find(room.supportFragmentManager)
    }

    private fun dialogOf(room: FragmentActivity, simpleName: String): View =
        (fragmentOf(room, simpleName) ?: error("no $simpleName")).requireView()
}
