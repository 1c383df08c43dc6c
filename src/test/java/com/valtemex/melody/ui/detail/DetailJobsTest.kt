package com.valtemex.melody.ui.detail

import android.content.ComponentName
import android.os.Looper
import java.time.Duration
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
import app.api.ActivityConstants
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.engine.service.living.EngineService
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.im.em.EmLoginHelper
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.animation.ValueAnimator

/** The live room: join, chat, mics, members, create/end, gifts, ranks; through the API server stand-in. */
class DetailJobsTest : AppTest() {

    /** A new app process: no engine bound from an earlier test's service, nobody on a mic. */
    @Before
    fun freshProcess() {
        PlayerManager.mEngineBinder = null
        AudioEngine.RoomStatus.setStatus(0)
        ValueAnimator.setDurationScale(1f)
    }

    @Test
    fun aListenerJoinsTheVoiceTheSignallingAndTheChatOfALiveRoom() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        val me = me("13800000012", "Listener")
        val room = openRoom(roomId, host)

        assertTrue(page(room) is ListenerDetailLiveFragment)
        val state = server.state().rooms[roomId]!!
        waitFor("the room to know the listener") { me in state.members }
        assertEquals(roomId, PlayerManager.getChannelInfo()?.id)
        assertEquals(0, AudioEngine.RoomStatus.currentStatus())
        assertTrue(EMClient.getInstance().chatroomManager().getChatRoom(state.chatRoomId)!!.memberCount > 0)
        assertTrue(room.texts().contains("Evening talk"))
    }

    @Test
    fun theHostEntersTheirLiveRoomOnTheMic() {
        val host = me("13800000011", "Host")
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
        val me = me("13800000012", "Listener")
        val room = openRoom(roomId, host)
        room.click(R.id.tv_hand_up)
        dialogOf(room, "ListenerHandsUpDialog").click(R.id.tv_hand_up)

        waitFor("the hand in the queue") { me in server.state().rooms[roomId]!!.handUps.keys }
    }

    @Test
    fun aChatMessageGoesToTheRoomsChatRoom() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        me("13800000012", "Listener")
        val room = openRoom(roomId, host)
        room.view<EditText>(R.id.et_chat_input).setText("hello room")
        room.click(R.id.tv_send)

        val chat = EMClient.getInstance().chatManager().getConversation(server.state().rooms[roomId]!!.chatRoomId)!!
        assertTrue(chat.allMessages.any { m -> m.ext().values.any { "hello room" in it.toString() } })
        assertEquals("", room.view<EditText>(R.id.et_chat_input).text.toString())
    }

    @Test
    fun theHostSeesTheListenersAndTakesASpeakerOffTheMic() {
        val host = me("13800000011", "Host")
        val roomId = liveRoom(host)
        val listener = signIn("13800000012", "Listener")
        val speaker = signIn("13800000013", "Speaker")
        me("13800000011", "Host")
        server.state().rooms[roomId]!!.apply { members += listOf(listener, speaker); speakers += speaker }
        val room = openRoom(roomId, host)

        room.click(R.id.tv_member_num)
        waitFor("the listener in the list") { dialogOf(room, "RoomMemberDialog").let { "Listener" in texts(it) && "Speaker" !in texts(it) } }
        val seats = page(room).livePage()!!.requireView().findViewById<RecyclerView>(R.id.rv_speakers)
        waitFor("the speaker's seat") { seats.childCount > 1 }
        tap(seats.getChildAt(1))
        tapText(dialogOf(room, "SenderProfileDialog"), room.getString(R.string.take_off_mic))

        waitFor("the speaker off the mic") { speaker !in server.state().rooms[roomId]!!.speakers }
    }

    @Test
    fun aHostCreatesAndStartsARoomSeesItsStreamingInfoAndEndsIt() {
        val host = signIn("13800000011", "Host")
        server.state().accounts[host]!!.canSpeak = true
        me("13800000011", "Host")
        val from = launch(FragmentActivity::class.java)
        ARouter.getInstance().build("/app/create_living").navigation(from)
        val create = next()
        create.view<EditText>(R.id.et_topic).setText("My first live")
        bindEngine()
        create.click(R.id.tv_start)

        val room = next() as DetailActivity
        settle()
        val live = server.state().rooms.values.single { it.ownerId == host }
        assertEquals("My first live", live.topic)
        assertEquals(ApiState.ROOM_LIVE, live.status)
        assertTrue(page(room).isHost())
        room.click(R.id.tv_more)
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_obs)
        assertTrue(dialogOf(room, "ObsInfoDialog").findViewById<TextView>(R.id.tv_obs_info).text.contains(live.rtcChannelName))
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_close_living_room)
        dialogOf(room, "BookingDialog").click(R.id.tv_confirm)
        waitFor("the room to end") { live.status == ApiState.ROOM_ENDED }
    }

    @Test
    fun aListenerSendsTheHostAGiftAndPaysItsCoins() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        val me = me("13800000012", "Listener")
        server.setCoins(me, 100)
        // The panel's animations would run frame after frame on the test clock.
        ValueAnimator.setDurationScale(0f)
        val room = openRoom(roomId, host)
        room.click(R.id.tv_gift)

        val panel = dialogOf(room, "DetailGiftChooseDialog")
        waitFor("the gifts") { panel.findViewById<RecyclerView>(R.id.rv)?.childCount ?: 0 > 0 }
        press(panel.findViewById<RecyclerView>(R.id.rv).getChildAt(0))
        panel.click(R.id.tv_send)

        waitFor("the gift on the server") { server.state().giftRecords.any { it.fromUserId == me && it.toUserId == host } }
        val gift = server.state().giftRecords.single()
        assertEquals(100 - gift.coin, server.state().accounts[me]!!.coin)
        assertEquals(roomId, gift.roomId)
    }

    @Test
    fun aListenerSharesAndReportsTheRoomFromTheMoreSheet() {
        val host = signIn("13800000011", "Host")
        val roomId = liveRoom(host)
        me("13800000012", "Listener")
        val room = openRoom(roomId, host)
        room.click(R.id.tv_more)
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_share)

        waitFor("the share sheet") { fragmentOf(room, "ShareDialog") != null }
        assertTrue(fragmentOf(room, "ShareDialog")!!.requireArguments().getString(ActivityConstants.shareUrlKey)!!.isNotEmpty())
        room.click(R.id.tv_more)
        dialogOf(room, "MoreDetailDialog").click(R.id.tv_report)
        dialogOf(room, "ReportDialog").click(R.id.tv_report)
        waitFor("the report") { server.contentReports().any { it.kind == "room" && it.targetId == roomId } }
    }

    private fun liveRoom(host: Long): Long =
        server.createRoom(host, 0, "Evening talk", System.currentTimeMillis()).also { server.startRoom(it) }

    /** Signs in, keeps the profile and logs in to the chat service, as the app does once signed in. */
    private fun me(phone: String, nickname: String): Long = signInWithProfile(phone, nickname).also {
        AccountManager.currentUserInfo.ext.let { EmLoginHelper.login(it.hxUid, it.hxPassword, null) }
    }

    /** The room binds the engine service; this process hands it over. */
    private fun bindEngine() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, EngineService::class.java),
            Robolectric.setupService(EngineService::class.java).onBind(null)
        )
    }

    private fun openRoom(roomId: Long, ownerId: Long): DetailActivity {
        bindEngine()
        val from = launch(FragmentActivity::class.java)
        Routers.toDetailActivity(from, roomId, ownerId, 0)
        return (next() as DetailActivity).also { settle() }
    }

    private fun page(room: DetailActivity): DetailLiveFragment =
        room.supportFragmentManager.findFragmentById(R.id.fl_detail_container) as DetailLiveFragment

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tapText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        press(find(root) ?: error("no \"$text\" in ${texts(root)}"))
    }

    /** A tap on a view of a sheet (whose window the test doesn't lay out as shown). */
    private fun press(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        settle()
    }

    /** The shown fragment (dialogs of the room's pages included) of the class named [simpleName]. */
    private fun fragmentOf(room: FragmentActivity, simpleName: String): Fragment? {
        fun find(fm: FragmentManager): Fragment? = fm.fragments.firstNotNullOfOrNull { f ->
            if (f.javaClass.simpleName == simpleName && f.isAdded) f else find(f.childFragmentManager)
        }
        return find(room.supportFragmentManager)
    }

    private fun dialogOf(room: FragmentActivity, simpleName: String): View =
        (fragmentOf(room, simpleName) ?: error("no $simpleName")).requireView()
}
