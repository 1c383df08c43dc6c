/*
 * Builds the live page inside DetailLiveFragment and relies on that parent for its state. The room
 * detail, the comment view model, host checks and seat actions all come through liveParent(), so
 * most methods do nothing when the parent is of another type. onFragmentCreated adds the chat page
 * once and sets up the seat grid. It then draws seats from the parent's room and again on each
 * successful roomLiveData answer, asks for the latest chat messages and starts
 * HotScoreUpdateCoroutine. Seat taps go either to the parent or to showUserCard, whose dialog
 * sends its actions back to the parent.
 */
package app.ui.detail.live.speaker

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import app.detail.chat.DetailChatFragment
import app.detail.live.DetailLiveFragment
import app.detail.post.RoomType
import app.detail.post.SpeakerListAdapter
import app.dialog.CommentSourceType
import app.dialog.SenderProfileDialog
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ChatMessageListBean
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.utils.router.Routers
import kotlinx.coroutines.launch
import viewmodel.detail.requests.CommentViewModel

/**
 * The log tag of the speaker page's messages.
 */
internal fun logTag(fragment: DetailLiveSpeakerFragment): String = fragment.logTag

/**
 * 直播页：麦位和聊天区
 *
 * The live page of a room inside [DetailLiveFragment]: the seats of the speakers (the host first)
 * and the room's chat ([DetailChatFragment]), which starts with the room's latest messages. While
 * the page shows, the room (speakers, hot score, members) is loaded again now and then: more often
 * for the host.
 */
class DetailLiveSpeakerFragment : BaseFragment2() {

    companion object {
        private const val TAG = "DetailLiveSpeakerFragment"
        private const val TAG_CHAT_PAGE = "chat_page"
    }

    /** 房主刷新热度的间隔 */
    val hostScoreDelay = 10 * 1000L

    /** 其他用户刷新热度的间隔 */
    val memberScoreDelay = 30 * 1000L

    private var speakerAdapter: SpeakerListAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_detail_live_speaker

    override fun getPageName(): String = TAG

    /**
     * Same value as TAG; read by the file-level logTag function.
     */
    internal val logTag: String
        get() = TAG

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        // Missing arguments give mode 3; the same mode is passed on to the chat page and picks the
        // seat adapter's room type below.
        val mode = arguments?.getInt(ActivityConstants.KEY_MODE, 3) ?: 3
        // After a recreation the fragment manager has already restored the chat page under this
        // tag, so this check keeps a second one from being added. commitNow makes the page
        // findable at once for commentsPage and onMainColorUpdated.
        if (childFragmentManager.findFragmentByTag(TAG_CHAT_PAGE) == null) {
            val chatPage = DetailChatFragment()
            chatPage.arguments = bundleOf(ActivityConstants.KEY_MODE to mode)
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_chat_page, chatPage, TAG_CHAT_PAGE)
                .commitNow()
        }

        // Mode 1 gives TYPE_LIVE; any other mode, including the default 3, gives TYPE_CHAT.
        val adapter = SpeakerListAdapter(requireContext(), if (mode == 1) RoomType.TYPE_LIVE else RoomType.TYPE_CHAT)
        adapter.setOnItemClickListener { _, _, position ->
            val user = adapter.data[position]
            if (user.isEmptyUser) {
                liveParent()?.onEmptySeatClick(position)
            } else {
                showUserCard(user)
            }
        }
        speakerAdapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_speakers).apply {
            layoutManager = GridLayoutManager(requireContext(), 4)
            this.adapter = adapter
        }

        // Draws the seats from the room the parent already holds, before any roomLiveData answer;
        // a failed answer later leaves them unchanged.
        roomBean()?.let { showSpeakers(it) }
        commentViewModel()?.let { viewModel ->
            viewModel.roomLiveData.observe(viewLifecycleOwner) { result ->
                if (result.isSuccess) {
                    result.result?.let { showSpeakers(it) }
                }
            }
            viewModel.latestChatMessages().observe(viewLifecycleOwner, ResultObserver<WrapResult<ChatMessageListBean>>(this))
            // Falls back from the parent's room to its roomIdKey argument, then to 0.
            val roomId = roomBean()?.id ?: liveParent()?.arguments?.getLong(ActivityConstants.roomIdKey) ?: 0L
            viewModel.loadLatestChatMessages(roomId)
        }
        // The coroutine runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            HotScoreUpdateCoroutine(this@DetailLiveSpeakerFragment)()
        }
    }

    override fun onMainColorUpdated(mainColor: Int) {
        super.onMainColorUpdated(mainColor)
        // The chat page is recoloured only once its view exists.
        speakerAdapter?.setThemeColor(mainColor)
        (childFragmentManager.findFragmentByTag(TAG_CHAT_PAGE) as? DetailChatFragment)
            ?.takeIf { it.view != null }
            ?.onMainColorUpdated(mainColor)
    }

    /**
     * The seats: the host first, then the speakers at their positions.
     */
    private fun showSpeakers(detail: DetailRoomBean) {
        val users = ArrayList<UserInfo>()
        val owner = detail.owner
        if (owner != null) {
            users.add(owner.toSpeaker().toUserInfo())
        }
        // The owner always takes the first seat, and a speaker whose userId is already listed is
        // skipped, so an owner who also appears among the speakers shows once. Example: owner 5
        // with speakers 5 and 8 gives seats 5, 8.
        detail.speakers?.forEach { speaker ->
            if (users.none { it.userId == speaker.userId }) {
                users.add(speaker.toUserInfo())
            }
        }
        speakerAdapter?.setNewData(users)
    }

    /**
     * The index of the first free seat, or 0 when every seat is taken.
     */
    fun firstEmptySeat(): Int {
        // Example: seats host, speaker, empty, empty give 2; with no adapter yet the result is
        // also 0.
        val index = speakerAdapter?.data?.indexOfFirst { it.isEmptyUser } ?: -1
        return if (index < 0) 0 else index
    }

    private fun liveParent(): DetailLiveFragment? = parentFragment as? DetailLiveFragment

    fun roomBean(): DetailRoomBean? = liveParent()?.roomDetail

    fun commentViewModel(): CommentViewModel? = liveParent()?.viewModel

    /**
     * The room's chat.
     */
    fun commentsPage(): DetailChatFragment {
        // The cast fails if this is called before onFragmentCreated has added the chat page.
        return childFragmentManager.findFragmentByTag(TAG_CHAT_PAGE) as DetailChatFragment
    }

    /**
     * The card of a speaker (or anyone in the room): @, and for the host the managing of the
     * user; "profile" there opens their profile page.
     */
    fun showUserCard(user: UserInfo) {
        // Nothing shows when the page is not inside a DetailLiveFragment.
        val parent = liveParent() ?: return
        val detail = parent.roomDetail
        val isHost = parent.isHost()
        // The living-room source is used only when the host opens someone else's card and the room
        // status is 30; every other case uses the input source.
        val sourceType = if (isHost && user.userId != AccountManager.currentUserInfo.userId && detail?.status == 30)
            CommentSourceType.TYPE_LIVING_ROOM else CommentSourceType.TYPE_INPUT
        // The owner's label depends on the room mode (3 gives chat_host); otherwise a new user
        // gets new_user and everyone else an empty role.
        val role = if (detail?.owner != null && user.userId == detail.owner.userId) {
            if (detail.mode == 3) getString(R.string.chat_host) else getString(R.string.host)
        } else if (user.newUser) {
            getString(R.string.new_user)
        } else {
            ""
        }
        val dialog = SenderProfileDialog(
            user, detail?.id ?: 0L, sourceType, isHost, parent.isOnMic(user.userId),
            detail?.giftActivated ?: false, role
        )
        dialog.attachTo(this)
        parent.refreshLiveState()
        dialog.setOnMentionUser {
            parent.addMentionUser(it)
        }
        dialog.setOnInviteToMic { parent.inviteToMic(it.userId) }
        dialog.setOnKickOut { parent.kickOut(it.userId) }
        // Mentions, mic invitations and kick-outs go to the parent; the user-selected callback
        // goes to ShowUserDialogHandler along with this page.
        dialog.setOnUserSelected(ShowUserDialogHandler(dialog, this))
    }

    /**
     * 打开用户个人页
     */
    fun showUserProfile(user: UserInfo) {
        Routers.toMatureUserActivity(requireContext(), user.userId)
    }
}
