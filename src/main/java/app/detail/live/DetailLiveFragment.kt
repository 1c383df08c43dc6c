package app.detail.live

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.api.ActivityConstants
import app.api.ActivityConstants.CommentSortOrder
import app.detail.chat.CommentDialogAction
import app.detail.chat.EmojiFragment
import app.detail.chat.PostListFragment
import app.detail.dynamic.TabRadioListener
import app.dialog.BookingDialog
import app.dialog.gift.DetailGiftChooseDialog
import app.dialog.MoreDetailDialog
import app.dialog.PostCommentDialog
import app.dialog.ReportDialog
import app.dialog.RoomMemberDialog
import app.dialog.ShareDialog
import app.emoji.panel.GifGridFragment
import app.list.BaseFragment2
import app.notify.service.MusicEngineBinder
import app.player.AudioEngine
import app.player.PlayerManager
import app.ui.music.MusicFragment
import com.valtemex.melody.api.restapi.model.MusicListBean
import com.valtemex.melody.utils.FileUtil
import com.valtemex.melody.utils.downloader.DownloadManager
import java.io.File
import app.ui.detail.live.speaker.DetailLiveSpeakerFragment
import com.google.gson.Gson
import com.hyphenate.chat.EMMessage
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.engine.service.living.EngineService
import com.valtemex.melody.im.em.EmCustomMsgType
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.im.em.EmJoinChatRoomCallback
import com.valtemex.melody.im.em.EmMsgFactory
import com.valtemex.melody.im.gift.GiftEventListener
import com.valtemex.melody.im.gift.GiftQueue
import com.valtemex.melody.im.gift.GiftQueueStore
import com.valtemex.melody.im.gift.model.BIG_GIFT
import com.valtemex.melody.im.gift.model.GiftAction
import com.valtemex.melody.im.gift.startLoop
import com.valtemex.melody.im.rtm.RTMEngineHelper
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.im.rtm.RtmMsg
import com.valtemex.melody.im.rtm.RtmMsgHandler
import com.valtemex.melody.im.rtm.model.BroadcastInvitationModel
import com.valtemex.melody.im.rtm.model.UserIdModel
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.minibar.MiniBarController
import com.valtemex.melody.weiget.ui.detail.MentionEditText
import gift.card.GiftCardFactory
import kotlinx.coroutines.launch
import viewmodel.detail.requests.BroadcastAllUserJoinedRequest
import viewmodel.detail.requests.CloseAllUserMicRequest
import viewmodel.detail.requests.CommentViewModel
import viewmodel.detail.requests.RoomReport
import viewmodel.detail.requests.SendTopicRequest
import viewmodel.detail.requests.getRoomShareUrl
import viewmodel.detail.requests.inviteOpenMic
import viewmodel.detail.requests.kickOutOfRoomCall
import viewmodel.detail.requests.refuseOpenMic

/**
 * 直播间（房主 / 麦上嘉宾）
 *
 * The page of a live room: its header, the live page (speakers and chat, [DetailLiveSpeakerFragment])
 * and the room's posts ([PostListFragment]), the comment panel of a post and the chat input. It
 * joins the room's voice channel (RTC), its signalling channel (RTM) and its chat room (IM), and
 * follows the room's commands. Its [CommentViewModel] is shared with the pages inside it.
 * [ListenerDetailLiveFragment] is the same page for a listener.
 */
open class DetailLiveFragment : BaseFragment2(), CommentDialogAction {

    companion object {
        private const val TAG = "DetailLiveFragment"

        private const val TAG_LIVE_PAGE = "live_page"
        private const val TAG_POST_PAGE = "post_page"
        private const val TAG_COMMENT_PANEL = "comment_panel"
        private const val TAG_MUSIC_PANEL = "music_panel"
        private const val TAG_INPUT_PANEL = "input_panel"

        /** The cards of GiftCardFactory: other gifts (0), big gifts, blind boxes. */
        private val GIFT_CARD_TYPES = intArrayOf(0, BIG_GIFT, 200)

        /**
         * The room detail handed over by the router before the room page opens; taken once.
         */
        private var pendingDetail: DetailRoomBean? = null

        fun setPendingDetail(detail: DetailRoomBean?) {
            pendingDetail = detail
        }

        fun takePendingDetail(): DetailRoomBean? {
            val detail = pendingDetail
            pendingDetail = null
            return detail
        }
    }

    /**
     * 房间详情; null until it is handed over or loaded.
     */
    var roomDetail: DetailRoomBean? = null

    lateinit var viewModel: CommentViewModel
        private set

    protected var roomId = 0L
    protected var ownerId = 0L
    private var detailMode = 0
    private var postId = 0L
    private var commentId = 0L
    private var showKeyboard = false

    /** Whether the room's voice, signalling and chat channels were joined for this page. */
    private var joined = false

    /** Whether the posts page asked for its first page. */
    private var postsLoaded = false

    /** Set by the host's disable-chat command; lifted by enable-chat. */
    private var chatBannedForMe = false

    /** When the user came into the room; the free gift's cool-down counts from it. */
    private val enterTime = System.currentTimeMillis()

    private val gson = Gson()

    private val rtmListener = RtmMsgHandler.OnRtmMsgListener { msg, _ -> onRoomCommand(msg) }

    /** The room's gift queues by card type, while the room is joined. */
    private val giftQueues = HashMap<Int, GiftQueue>()

    override fun getLayoutId(): Int = R.layout.fragment_detail_live

    override fun getPageName(): String = "DetailLiveFragment"

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        val args = arguments
        roomId = args?.getLong(ActivityConstants.roomIdKey) ?: 0L
        ownerId = args?.getLong(ActivityConstants.ownerIdKey) ?: 0L
        detailMode = args?.getInt(ActivityConstants.detailModeKey) ?: 0
        postId = args?.getLong(ActivityConstants.postIdKey) ?: 0L
        commentId = args?.getLong(ActivityConstants.commentIdKey) ?: 0L
        showKeyboard = args?.getBoolean(ActivityConstants.showKeyboardKey) ?: false
        mainColor = args?.getInt(ActivityConstants.mainColorKey) ?: 0

        viewModel = ViewModelProvider(this).get(CommentViewModel::class.java)

        childFragmentManager.registerFragmentLifecycleCallbacks(pageColorCallbacks, true)
        initPages(savedInstanceState)
        initViews()
        if (mainColor != 0) onMainColorUpdated(mainColor)

        viewModel.roomLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                result.result?.let { onRoomDetail(it) }
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.endRoomResult().observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                leaveRoom()
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        RtmMsgHandler.addHandler(rtmListener)

        val detail = roomDetail
        if (detail != null) {
            onRoomDetail(detail)
        }
        // A detail built from a list item lacks the tokens and the user's role, so it is loaded
        // again from the server.
        if (detail == null || detail.needRefresh) {
            viewModel.updateRoomId(roomId)
        }
    }

    private fun initPages(savedInstanceState: Bundle?) {
        if (savedInstanceState == null || childFragmentManager.findFragmentByTag(TAG_LIVE_PAGE) == null) {
            val livePage = DetailLiveSpeakerFragment()
            livePage.arguments = bundleOf(ActivityConstants.KEY_MODE to detailMode)
            val postPage = PostListFragment()
            postPage.arguments = bundleOf(
                ActivityConstants.ArgKeys2.keyRoomId to roomId,
                ActivityConstants.ArgKeys2.keyQueryPostId to postId,
                ActivityConstants.ArgKeys2.keyQueryCommentsId to commentId,
                ActivityConstants.ArgKeys2.keyShowKeyboard to showKeyboard,
                ActivityConstants.ArgKeys2.keyRefreshOrder to CommentSortOrder.HOTTEST.value,
                ActivityConstants.ArgKeys2.keyDomainType to 1,
                ActivityConstants.ArgKeys2.keyUseSpring to true
            )
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_live_page, livePage, TAG_LIVE_PAGE)
                .replace(R.id.fl_post_page, postPage, TAG_POST_PAGE)
                .commitNow()
        }
    }

    private fun initViews() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_leave).setOnSingleClickListener {
            if (isHost()) confirmEndLive() else leaveRoom()
        }
        root.findViewById<TextView>(R.id.tv_more).setOnSingleClickListener {
            showMoreDialog()
        }
        root.findViewById<TextView>(R.id.tv_member_num).setOnSingleClickListener {
            showMemberDialog()
        }
        // The hot score comes from the gifts: it opens the room's gift rank.
        root.findViewById<TextView>(R.id.tv_hot_score).setOnSingleClickListener {
            Routers.toRankActivity(requireContext(), roomId)
        }
        root.findViewById<RadioGroup>(R.id.rg_detail_tab).setOnCheckedChangeListener(
            TabRadioListener { _, id -> showPage(id == R.id.rb_tab_posts) }
        )
        root.findViewById<TextView>(R.id.tv_send).setOnSingleClickListener {
            sendChatMessage()
        }
        root.findViewById<MentionEditText>(R.id.et_chat_input).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendChatMessage()
                true
            } else {
                false
            }
        }
        root.findViewById<TextView>(R.id.tv_emoji).setOnSingleClickListener {
            toggleInputPanel(EmojiFragment().also { it.onItemClickListener = { emoji -> insertText(emoji) } })
        }
        // A GIF picked in the panel goes to the room's chat at once.
        root.findViewById<TextView>(R.id.tv_gif).setOnSingleClickListener {
            toggleInputPanel(GifGridFragment().also { it.onItemLayoutClick = { url -> sendChatMessage(url) } })
        }
        root.findViewById<TextView>(R.id.tv_gift).setOnSingleClickListener {
            showGiftDialog()
        }
        root.findViewById<TextView>(R.id.tv_mic).setOnSingleClickListener {
            PlayerManager.muteAndRefresh(!PlayerManager.isMute)
            updateMicButton()
        }
        // A link to a post or one of its comments opens on the posts page.
        if (postId != 0L || commentId != 0L) {
            root.findViewById<RadioGroup>(R.id.rg_detail_tab).check(R.id.rb_tab_posts)
        }
    }

    /**
     * Shows the posts page (true) or the live page; the posts load their first page when first
     * shown.
     */
    private fun showPage(posts: Boolean) {
        val root = view ?: return
        root.findViewById<FrameLayout>(R.id.fl_live_page).visibility = if (posts) View.GONE else View.VISIBLE
        root.findViewById<FrameLayout>(R.id.fl_post_page).visibility = if (posts) View.VISIBLE else View.GONE
        if (posts && !postsLoaded) {
            postsLoaded = true
            root.post { postPage()?.refresh() }
        }
    }

    fun livePage(): DetailLiveSpeakerFragment? =
        childFragmentManager.findFragmentByTag(TAG_LIVE_PAGE) as? DetailLiveSpeakerFragment

    fun postPage(): PostListFragment? =
        childFragmentManager.findFragmentByTag(TAG_POST_PAGE) as? PostListFragment

    /**
     * A room detail arrived (handed over or loaded): the page shows it, and the first complete
     * detail joins the room.
     */
    protected open fun onRoomDetail(detail: DetailRoomBean) {
        roomDetail = detail
        if (roomId == 0L) roomId = detail.id
        ownerId = detail.owner?.userId ?: ownerId
        detailMode = detail.mode
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_room_topic).text = detail.topic ?: detail.columnName ?: ""
        root.findViewById<TextView>(R.id.tv_hot_score).text = getString(R.string.room_hot_score, detail.hotScore.toInt())
        root.findViewById<TextView>(R.id.tv_member_num).text = getString(R.string.room_member_num, detail.participantNum)
        // The colour the room was opened with wins over the room's own.
        if (mainColor == 0 && detail.mainColor != 0) {
            onMainColorUpdated(detail.mainColor)
        }
        if (!joined && !detail.needRefresh) {
            joined = true
            joinRoom(detail)
        }
        updateMicButton()
    }

    override fun onMainColorUpdated(mainColor: Int) {
        super.onMainColorUpdated(mainColor)
        view?.findViewById<View>(R.id.ll_live_root)?.setBackgroundColor(mainColor)
        // Pages whose views are not made yet take the colour once they are (pageColorCallbacks).
        childFragmentManager.fragments.forEach {
            if (it.view != null) (it as? BaseFragment2)?.onMainColorUpdated(mainColor)
        }
    }

    /**
     * Gives the room's colour to every page inside the room when its view is made.
     */
    private val pageColorCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            if (mainColor != 0) (f as? BaseFragment2)?.onMainColorUpdated(mainColor)
        }
    }

    // ------------------------------------------------------------------ joining

    /**
     * Joins the room: voice (RTC) through the engine service, signalling (RTM) and the chat room
     * (IM). The user's mic follows the role: the host and the guests speak, everyone else listens.
     */
    private fun joinRoom(detail: DetailRoomBean) {
        TrendLog.i(TAG, "join room ${detail.id}, channel ${detail.rtcChannelName}")
        joinVoiceChannel(detail)
        joinSignalling(detail)
        registerGiftQueues()
        joinChatRoom(detail)
    }

    /**
     * A queue and a card for each card type: the gifts of the room's chat (ChatMsgHandler) play one
     * after another on the card of their type.
     */
    private fun registerGiftQueues() {
        val cards = view?.findViewById<LinearLayout>(R.id.ll_gift_cards) ?: return
        GIFT_CARD_TYPES.forEach { type ->
            val card = GiftCardFactory.createCard(requireContext(), type)
            cards.addView(card as View)
            val queue = object : GiftQueue(roomId) {
                override fun getNumOneTime(): Int = 1
            }
            queue.addListener(object : GiftEventListener {
                override fun onGiftShouldShow(gifts: List<GiftAction>) = gifts.forEach { card.onGiftAction(it) }
            })
            GiftQueueStore.registeredGiftQueue(queue, type)
            giftQueues[type] = queue
            queue.startLoop()
        }
    }

    private fun joinVoiceChannel(detail: DetailRoomBean) {
        // The engine joins with the room's RTC token, under the owner's name.
        if (detail.rtcToken?.token == null || detail.rtcChannelName == null || detail.owner == null) {
            TrendLog.e(TAG, "room ${detail.id} has no voice channel")
            return
        }
        if (PlayerManager.mEngineBinder != null) {
            enterVoiceChannel(detail)
            return
        }
        // The engine service is bound to the application, so the voice goes on when the page is
        // left (the mini bar).
        val app = requireContext().applicationContext
        app.bindService(Intent(app, EngineService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val binder = service as? MusicEngineBinder ?: return
                if (PlayerManager.mEngineBinder == null) {
                    PlayerManager.bindEngine(binder)
                }
                enterVoiceChannel(detail)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                PlayerManager.mEngineBinder = null
            }
        }, Context.BIND_AUTO_CREATE)
    }

    private fun enterVoiceChannel(detail: DetailRoomBean) {
        val current = PlayerManager.getChannelInfo()
        // Coming back to the room that plays on in the mini bar keeps the channel and the mic.
        if (current != null && current.id == detail.id) {
            updateMicButton()
            return
        }
        PlayerManager.joinChannel(detail)
        if (isSpeakerRole(detail.currentUserRole)) {
            AudioEngine.RoomStatus.setStatus(1)
            PlayerManager.muteAndRefresh(false)
        } else {
            AudioEngine.RoomStatus.setStatus(0)
        }
        updateMicButton()
    }

    private fun joinSignalling(detail: DetailRoomBean) {
        val channel = detail.rtcChannelName ?: return
        val rtmUid = AccountManager.currentUserInfo.ext?.rtmUid ?: return
        RTMEngineHelper.login(detail.rtmToken?.token, rtmUid) { loggedIn ->
            if (!loggedIn) {
                TrendLog.e(TAG, "RTM login failed")
                return@login
            }
            RTMEngineHelper.switchChannelIfNeed(channel) { joinedChannel ->
                if (joinedChannel) {
                    announceJoined(detail)
                } else {
                    // Retried every 3 s until the channel is joined.
                    RTMEngineHelper.startRejoinChannelTask(channel) { announceJoined(detail) }
                }
            }
        }
    }

    /**
     * Tells everyone in the room that the user came in.
     */
    private fun announceJoined(detail: DetailRoomBean) {
        viewModel.viewModelScope.launch {
            BroadcastAllUserJoinedRequest(detail.id)()
        }
    }

    private fun joinChatRoom(detail: DetailRoomBean) {
        val chatRoomId = detail.chatRoomId ?: return
        // Kept for joining again after the chat service reconnects.
        KVPrefs.putString("em_chat_room_id", chatRoomId)
        EmHelper.getInstance().joinChatRoom(chatRoomId, object : EmJoinChatRoomCallback {
            override fun onSuccess() {
                sendEnterMessage(detail)
            }

            override fun onFail(code: Int) {
                TrendLog.e(TAG, "join chat room fail:$code")
                activity?.runOnUiThread {
                    if (isAdded) showToast(R.string.room_join_chat_fail)
                }
            }
        })
    }

    private fun sendEnterMessage(detail: DetailRoomBean) {
        val user = AccountManager.currentUserInfo
        val params = mutableMapOf<String, Any>(
            "avatar" to (user.avatar ?: ""),
            "userId" to user.userId,
            "userName" to (user.nickname ?: ""),
            "role" to detail.currentUserRole,
            "gender" to user.gender,
            "newUser" to user.newUser
        )
        EmHelper.getInstance().sendCustomMsg(
            detail.chatRoomId, EMMessage.ChatType.ChatRoom, EmCustomMsgType.CHATROOM_ENTER.getName(), params, null
        )
    }

    /**
     * Leaves the room's channels and closes the page; no mini bar stands for it any more.
     */
    fun leaveRoom() {
        MiniBarController.reset()
        PlayerManager.leaveAllChannel()
        activity?.finish()
    }

    // ------------------------------------------------------------------ room commands

    /**
     * A command of the room's signalling channel. Commands of another room are ignored.
     */
    protected open fun onRoomCommand(msg: RtmMsg) {
        if (msg.roomId != 0L && msg.roomId != roomId) return
        if (!isAdded) return
        when (msg.command) {
            RtmCode.CODE_END_BROADCAST -> {
                showToast(R.string.broadcast_ended)
                leaveRoom()
            }
            RtmCode.CODE_HANDS_UP -> if (isHost()) askHostToInvite(msg)
            RtmCode.CODE_REFRESH_SPEAKER, RtmCode.CODE_ACCEPT_BROADCAST, RtmCode.CODE_ACCEPT_TO_BE_GUEST,
            RtmCode.CODE_OFF_MIC, RtmCode.CODE_KICK_OFF_MIC, RtmCode.CODE_USER_JOIN,
            RtmCode.CODE_BROADCAST_ONLINE, RtmCode.CODE_BROADCAST_OFFLINE -> viewModel.updateRoomId(roomId)
            RtmCode.CODE_DISABLE_CHAT, RtmCode.CODE_ENABLE_CHAT -> {
                val target = runCatching { gson.fromJson(msg.content, UserIdModel::class.java) }.getOrNull()
                if (target?.userId == AccountManager.currentUserInfo.userId) {
                    chatBannedForMe = msg.command == RtmCode.CODE_DISABLE_CHAT
                }
            }
        }
    }

    /**
     * A listener raised a hand: the host invites them to the mic or declines.
     */
    private fun askHostToInvite(msg: RtmMsg) {
        val listener = runCatching { gson.fromJson(msg.content, BroadcastInvitationModel::class.java) }.getOrNull() ?: return
        if (childFragmentManager.isStateSaved) return
        BookingDialog().apply {
            setMessage(this@DetailLiveFragment.getString(R.string.room_asks_to_speak, listener.userName ?: ""))
            setCancelText(this@DetailLiveFragment.getString(R.string.decline))
            setConfirmText(this@DetailLiveFragment.getString(R.string.accept))
            setOnConfirm { agreed ->
                viewModel.viewModelScope.launch {
                    if (agreed) {
                        viewModel.inviteOpenMic(listener.userId, roomId)
                    } else {
                        refuseOpenMic(listener.userId, roomId)
                    }
                }
            }
        }.showNow(childFragmentManager, "")
    }

    // ------------------------------------------------------------------ host actions

    /**
     * The people in the room; a picked one shows their card, where the host invites or manages
     * them.
     */
    private fun showMemberDialog() {
        if (childFragmentManager.isStateSaved) return
        RoomMemberDialog(roomId) { user ->
            livePage()?.showUserCard(user)
        }.showNow(childFragmentManager, "")
    }

    /**
     * The host invites a listener to the mic; the listener answers through the room's signalling.
     */
    fun inviteToMic(userId: Long) {
        viewModel.viewModelScope.launch {
            val result = viewModel.inviteOpenMic(userId, roomId)
            if (!isAdded) return@launch
            showToast(if (result.isSuccess) getString(R.string.room_invited_to_mic)
                else result.exception?.message ?: getString(R.string.net_error))
        }
    }

    /**
     * The host sends someone out of the room; the room's counts are loaded again.
     */
    fun kickOut(userId: Long) {
        viewModel.viewModelScope.launch {
            val result = kickOutOfRoomCall(roomId, userId)
            if (!isAdded) return@launch
            if (result.isSuccess) {
                viewModel.updateRoomId(roomId)
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    /**
     * An empty seat of the speakers was tapped: the host picks someone from the room for it.
     */
    open fun onEmptySeatClick(position: Int) {
        if (isHost()) showMemberDialog()
    }

    /**
     * The gift panel; the gift goes to one of the speakers (the host first).
     */
    private fun showGiftDialog() {
        val detail = roomDetail ?: return
        if (childFragmentManager.isStateSaved) return
        val receivers = detail.speakers.orEmpty().map { it.toUserInfo() }
            .filter { !AccountManager.isSelf(it.userId) }
        if (receivers.isEmpty()) {
            showToast(R.string.gift_choose_receiver)
            return
        }
        DetailGiftChooseDialog(roomId, receivers, enterTime, detail.currentUserRole).showNow(childFragmentManager, "")
    }

    private fun showMoreDialog() {
        val detail = roomDetail ?: return
        MoreDetailDialog(
            detail,
            onShareClick = { shareRoom(detail) },
            onReportClick = { reportRoom() },
            onCloseLivingRoom = { confirmEndLive() },
            onMuteAll = {
                viewModel.viewModelScope.launch { CloseAllUserMicRequest(roomId) }
            },
            onMusicClick = { showMusicPanel() }
        ).showNow(childFragmentManager, "")
    }

    /**
     * The room's music library over the page; an added track plays into the room once its file is
     * here.
     */
    private fun showMusicPanel() {
        val panelView = view?.findViewById<FrameLayout>(R.id.fl_comment_panel) ?: return
        if (childFragmentManager.isStateSaved) return
        val panel = MusicFragment()
        panel.onAddMusic = { addMusic(it) }
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_comment_panel, panel, TAG_MUSIC_PANEL)
            .commitNow()
        panelView.visibility = View.VISIBLE
    }

    /**
     * Downloads the track when needed and plays it; a track added while another plays waits its
     * turn in the play list.
     */
    private fun addMusic(music: MusicListBean.MusicsBean) {
        val url = music.fileUrl ?: return
        val play = {
            PlayerManager.mAudioList.add(music)
            if (PlayerManager.mCurrentPlayId == 0L) PlayerManager.play(PlayerManager.mAudioList.size - 1)
        }
        if (DownloadManager.findDownloadedFile(url) != null) {
            play()
            return
        }
        val path = requireContext().cacheDir.absolutePath + File.separator + "music" + File.separator +
            music.id + "." + FileUtil.getFileExt(url)
        DownloadManager.downloadFile(url, path) { done ->
            activity?.runOnUiThread {
                if (done) play() else if (isAdded) showToast(R.string.net_error)
            }
        }
    }

    private fun shareRoom(detail: DetailRoomBean) {
        lifecycleScope.launch {
            val result = getRoomShareUrl(detail.id)
            val url = result.result?.url
            if (!result.isSuccess || url.isNullOrEmpty()) {
                showToast(result.exception?.message ?: getString(R.string.no_share_url))
                return@launch
            }
            if (childFragmentManager.isStateSaved) return@launch
            ShareDialog().apply {
                arguments = bundleOf(
                    ActivityConstants.shareUrlKey to url,
                    ActivityConstants.shareTitleKey to (detail.topic ?: ""),
                    ActivityConstants.shareDescKey to (detail.columnName ?: detail.desc ?: ""),
                    ActivityConstants.shareThumbKey to (detail.owner?.avatar ?: detail.icon ?: "")
                )
            }.showNow(childFragmentManager, "")
        }
    }

    private fun reportRoom() {
        ReportDialog {
            lifecycleScope.launch {
                val result = RoomReport(roomId)()
                showToast(if (result.isSuccess) getString(R.string.report_success)
                    else result.exception?.message ?: getString(R.string.net_error))
            }
        }.showNow(childFragmentManager, "")
    }

    private fun confirmEndLive() {
        BookingDialog().apply {
            setMessage(this@DetailLiveFragment.getString(R.string.room_end_live_confirm))
            setCancelText(this@DetailLiveFragment.getString(R.string.cancel))
            setConfirmText(this@DetailLiveFragment.getString(R.string.confirm))
            setOnConfirm { confirmed ->
                // The room is left once the server ended it (endRoomResult).
                if (confirmed) viewModel.leaveRoom(roomId)
            }
        }.showNow(childFragmentManager, "")
    }

    // ------------------------------------------------------------------ chat input

    /**
     * Sends the typed text to the room's chat, with the GIF of gifUrl when one was picked.
     */
    private fun sendChatMessage(gifUrl: String = "") {
        val input = view?.findViewById<MentionEditText>(R.id.et_chat_input) ?: return
        val text = input.text?.toString()?.trim() ?: ""
        if (text.isEmpty() && gifUrl.isEmpty()) return
        val detail = roomDetail ?: return
        // On the posts page the input writes a post of the room.
        if (gifUrl.isEmpty() && view?.findViewById<FrameLayout>(R.id.fl_post_page)?.visibility == View.VISIBLE) {
            sendPost(text)
            return
        }
        if (detail.chatBanned || chatBannedForMe) {
            showToast(R.string.room_chat_banned)
            return
        }
        val params = EmMsgFactory.genChatMsg(
            detail.currentUserRole, text, gifUrl, wearingFansClubBoard = null, admin = isHost()
        ).toMutableMap()
        EmHelper.getInstance().sendCustomMsg(
            detail.chatRoomId, EMMessage.ChatType.ChatRoom, EmCustomMsgType.CHATROOM_NORMAL.getName(), params,
            object : EmHelper.EmSendCallback {
                override fun onSuccess() {
                }

                override fun onFail() {
                    activity?.runOnUiThread {
                        if (isAdded) showToast(R.string.net_error)
                    }
                }
            })
        input.setText("")
        refreshLiveState()
    }

    /**
     * Posts text to the room; the posts page shows it once the room took it.
     */
    private fun sendPost(text: String) {
        val targetRoomId = roomId
        lifecycleScope.launch {
            val result = SendTopicRequest(targetRoomId, "", text, null, null, 0, text, null, 0)
            if (!isAdded) return@launch
            if (result.isSuccess) {
                view?.findViewById<MentionEditText>(R.id.et_chat_input)?.setText("")
                refreshLiveState()
                postPage()?.refresh()
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    /**
     * Puts "@nickname " into the chat input, where the user goes on typing.
     */
    fun addMentionUser(mentionUser: MentionUser) {
        val input = view?.findViewById<MentionEditText>(R.id.et_chat_input) ?: return
        val mention = "@" + (mentionUser.getNickName() ?: "") + " "
        input.text?.insert(input.selectionStart.coerceAtLeast(0), mention)
        input.requestFocus()
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, 0)
    }

    /**
     * Back to watching the live: the keyboard or the input's panel goes down and the input gives up
     * the focus.
     */
    fun refreshLiveState() {
        val input = view?.findViewById<MentionEditText>(R.id.et_chat_input) ?: return
        input.clearFocus()
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
        view?.findViewById<FrameLayout>(R.id.fl_input_panel)?.visibility = View.GONE
        val panel = childFragmentManager.findFragmentByTag(TAG_INPUT_PANEL) ?: return
        if (!childFragmentManager.isStateSaved) childFragmentManager.beginTransaction().remove(panel).commitNow()
    }

    /**
     * Opens the emoji or the GIF panel below the input in place of the keyboard; the button of the
     * panel already open closes it.
     */
    private fun toggleInputPanel(panel: Fragment) {
        val open = childFragmentManager.findFragmentByTag(TAG_INPUT_PANEL)
        refreshLiveState()
        if (open?.javaClass == panel.javaClass || childFragmentManager.isStateSaved) return
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_input_panel, panel, TAG_INPUT_PANEL)
            .commitNow()
        view?.findViewById<FrameLayout>(R.id.fl_input_panel)?.visibility = View.VISIBLE
    }

    private fun insertText(text: String) {
        val input = view?.findViewById<MentionEditText>(R.id.et_chat_input) ?: return
        input.text?.insert(input.selectionStart.coerceAtLeast(0), text)
    }

    /**
     * The mic button of a user on the mic switches their mic on and off.
     */
    protected open fun updateMicButton() {
        val micButton = view?.findViewById<TextView>(R.id.tv_mic) ?: return
        val onMic = AudioEngine.RoomStatus.currentStatus() == 1
        micButton.visibility = if (onMic) View.VISIBLE else View.GONE
        micButton.text = getString(if (PlayerManager.isMute) R.string.room_mic_off else R.string.room_mic_on)
    }

    // ------------------------------------------------------------------ state

    /** Whether the current user hosts this room. */
    fun isHost(): Boolean {
        val detail = roomDetail ?: return false
        return detail.currentUserRole == 40 || AccountManager.isSelf(detail.owner?.userId ?: ownerId)
    }

    /** Whether userId speaks in this room: the host or one of the speakers. */
    fun isOnMic(userId: Long): Boolean {
        val detail = roomDetail ?: return false
        if ((detail.owner?.userId ?: ownerId) == userId) return true
        if (detail.speakers?.any { it.userId == userId } == true) return true
        return AccountManager.isSelf(userId) && AudioEngine.RoomStatus.currentStatus() == 1
    }

    private fun isSpeakerRole(role: Int): Boolean = role == 40 || role == 20

    /**
     * The GIF group a GIF panel of the room shows: rooms have no group of their own, so it is the
     * default group (0).
     */
    fun gifGroupId(): Long = 0L

    /**
     * A post of the room was deleted: the room's counts are loaded again.
     */
    fun refreshAfterDelete() {
        viewModel.updateRoomId(roomId)
    }

    /**
     * Back closes the comment or music panel first; true when it was handled here.
     */
    open fun handleBackPress(): Boolean {
        if (childFragmentManager.findFragmentByTag(TAG_COMMENT_PANEL) != null
            || childFragmentManager.findFragmentByTag(TAG_MUSIC_PANEL) != null) {
            hideCommentPanel()
            return true
        }
        return false
    }

    // ------------------------------------------------------------------ CommentDialogAction

    override fun showCommentDialog(
        comment: CommentsBean,
        id: Long,
        postId: Long,
        commentNum: Int,
        commentsId: Long,
        domainType: Int
    ) {
        val panelView = view?.findViewById<FrameLayout>(R.id.fl_comment_panel) ?: return
        val panel = PostCommentDialog()
        panel.hideTopicComment = { hideCommentPanel() }
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_comment_panel, panel, TAG_COMMENT_PANEL)
            .commitNow()
        panelView.visibility = View.VISIBLE
        panel.initArguments(comment, id, postId, commentNum, commentsId, domainType)
    }

    private fun hideCommentPanel() {
        view?.findViewById<FrameLayout>(R.id.fl_comment_panel)?.visibility = View.GONE
        val panel = childFragmentManager.findFragmentByTag(TAG_COMMENT_PANEL)
            ?: childFragmentManager.findFragmentByTag(TAG_MUSIC_PANEL) ?: return
        if (!childFragmentManager.isStateSaved) {
            childFragmentManager.beginTransaction().remove(panel).commit()
        }
    }

    /**
     * A user picked in a list opens their profile page over the room; the comment panel closes.
     */
    override fun selectUser(userId: Long) {
        hideCommentPanel()
    }

    override fun isOwner(): Boolean = isHost()

    override fun getSourceType(): Int = roomDetail?.status ?: 0

    override fun canOpenUserPage(): Boolean = true

    override fun onDestroyView() {
        RtmMsgHandler.removeHandler(rtmListener)
        giftQueues.forEach { (type, queue) ->
            // Another room's page may have registered its own queue since.
            if (GiftQueueStore.getGiftQueueByType(type) === queue) GiftQueueStore.unregisteredGiftQueue(queue, type)
            queue.destroy()
        }
        giftQueues.clear()
        childFragmentManager.unregisterFragmentLifecycleCallbacks(pageColorCallbacks)
        super.onDestroyView()
    }
}
