package app.replay.listener

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.api.ActivityConstants
import app.api.ActivityConstants.CommentSortOrder
import app.detail.chat.CommentDialogAction
import app.detail.chat.EmojiFragment
import app.detail.chat.PostListFragment
import app.detail.post.VoiceRecorderFragment
import app.dialog.PostCommentDialog
import app.emoji.panel.GifGridFragment
import app.list.BaseFragment2
import app.playback.column.ColumnPlaybackController
import app.playback.column.PlayState
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.weiget.ui.detail.MentionEditText
import kotlinx.coroutines.launch
import viewmodel.detail.requests.CommentViewModel
import viewmodel.detail.requests.SendTopicRequest

/**
 * 回放播放页
 *
 * Plays a replay of the play list (ColumnPlaybackController, set by the router) and shows what was
 * posted about it: the posts of the replay's room ([PostListFragment]), the comments of a post in
 * a panel sliding up ([PostCommentDialog]), and the input that posts text, a GIF or a voice clip to
 * the room. Below the input one panel at a time opens in place of the keyboard: emojis, GIFs or
 * the voice recorder. Its [CommentViewModel] is shared with the pages inside it.
 */
class MusicListenerFragment : BaseFragment2(), CommentDialogAction {

    companion object {
        const val PANEL_NONE = 0
        const val PANEL_EMOJI = 1

        /** The GIF panel opened on an empty input: a tapped GIF is posted by itself at once. */
        const val PANEL_GIF = 2

        /** The GIF panel opened over typed text: a tapped GIF joins the text and goes with it. */
        const val PANEL_GIF_ATTACH = 3
        const val PANEL_VOICE = 4

        /** What the input holds: nothing, text, or a GIF (with or without text). */
        const val EDIT_STATE_EMPTY = 0
        const val EDIT_STATE_TEXT = 1
        const val EDIT_STATE_MEDIA = 2

        /** Post types: 0 text, 2 a GIF with its text, 3 a voice clip. */
        private const val POST_TYPE_TEXT = 0
        private const val POST_TYPE_GIF = 2

        private const val TAG_POST_PAGE = "post_page"
        private const val TAG_COMMENT_PANEL = "comment_panel"
        private const val TAG_INPUT_PANEL = "input_panel"
    }

    val logTag = "MusicListenerFragment"

    lateinit var viewModel: CommentViewModel
        private set

    /** Position of the replay shown in the play list. */
    private var position = 0

    /** The room the shown replay was recorded in; its posts are the replay's comments. */
    private var roomId = 0L
    private var postId = 0L
    private var commentId = 0L

    /** Where the page was opened from; told to the lists with each replay started here. */
    private var musicFrom = ""

    private var panelMode = PANEL_NONE
    private var selectedGifUrl: String? = null
    private var commentAnimator: ObjectAnimator? = null

    /** While the user drags the progress bar, the player's progress does not move it. */
    private var seeking = false

    private val handler = Handler(Looper.getMainLooper())

    // The controller calls its listeners on the timer's thread, so the views are updated on the
    // main thread.
    private val progressListener: (RoomRecordBean) -> Unit = { record ->
        handler.post { updateProgressViews(record) }
    }

    private val stateListener: (RoomRecordBean, PlayState) -> Unit = { record, state ->
        handler.post { onPlayStateChanged(record, state) }
    }

    override fun getLayoutId(): Int = R.layout.fragment_music_listener

    override fun getPageName(): String = "MusicListenerFragment"

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        val args = arguments
        position = args?.getInt(ActivityConstants.keyPosition, 0) ?: 0
        roomId = args?.getLong(ActivityConstants.keyId, 0L) ?: 0L
        postId = args?.getLong(ActivityConstants.keyPostId, 0L) ?: 0L
        commentId = args?.getLong(ActivityConstants.keyCommentId, 0L) ?: 0L
        musicFrom = args?.getString(ActivityConstants.keyMusicFrom) ?: ""
        mainColor = args?.getInt(ActivityConstants.keyMode, 0) ?: 0

        viewModel = ViewModelProvider(this).get(CommentViewModel::class.java)

        val record = ColumnPlaybackController.player.playList.getOrNull(position)
        if (record == null) {
            showToast(R.string.replay_not_found)
            activity?.finish()
            return
        }
        if (roomId == 0L) roomId = record.roomId
        initPostPage()
        initPlayer()
        initInput()
        ColumnPlaybackController.listeners.add(progressListener)
        ColumnPlaybackController.addListener(stateListener)
        playAt(position)
        if (args?.getBoolean(ActivityConstants.keyShowFlag, false) == true) {
            showKeyboard()
        }
    }

    private fun initPostPage() {
        if (childFragmentManager.findFragmentByTag(TAG_POST_PAGE) == null) {
            val postPage = PostListFragment()
            postPage.arguments = bundleOf(
                ActivityConstants.ArgKeys2.keyRoomId to roomId,
                ActivityConstants.ArgKeys2.keyQueryPostId to postId,
                ActivityConstants.ArgKeys2.keyQueryCommentsId to commentId,
                ActivityConstants.ArgKeys2.keyShowKeyboard to false,
                ActivityConstants.ArgKeys2.keyRefreshOrder to CommentSortOrder.HOTTEST.value,
                ActivityConstants.ArgKeys2.keyDomainType to 1,
                ActivityConstants.ArgKeys2.keyUseSpring to true
            )
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_post_page, postPage, TAG_POST_PAGE)
                .commitNow()
        }
        // The list does not load by itself on creation.
        requireView().post { postPage()?.refresh() }
    }

    fun postPage(): PostListFragment? =
        childFragmentManager.findFragmentByTag(TAG_POST_PAGE) as? PostListFragment

    // ------------------------------------------------------------------ player

    private fun initPlayer() {
        val root = requireView()
        root.findViewById<ImageView>(R.id.iv_play).setOnSingleClickListener {
            ColumnPlaybackController.togglePlay()
        }
        root.findViewById<TextView>(R.id.tv_prev).setOnSingleClickListener {
            playAt(position - 1)
        }
        root.findViewById<TextView>(R.id.tv_next).setOnSingleClickListener {
            playAt(position + 1)
        }
        root.findViewById<SeekBar>(R.id.sb_progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                val record = currentRecord() ?: return
                root.findViewById<TextView>(R.id.tv_current_time).text =
                    TimeUtils.getDifferTime(record.timeLen * progress / 100 * 1000)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                ColumnPlaybackController.setProgress(seekBar.progress)
            }
        })
    }

    /**
     * Plays the replay at index of the play list; its room's posts are shown in the list.
     */
    private fun playAt(index: Int) {
        val record = ColumnPlaybackController.player.playList.getOrNull(index) ?: return
        position = index
        ColumnPlaybackController.play(index)
        showRecord(record)
        LiveEventBus.get().with("refresh_outside_music_list").postValue(OuterMusicEvent(musicFrom, record.id))
        if (record.roomId != 0L && record.roomId != roomId) {
            roomId = record.roomId
            hideCommentPanel()
            postPage()?.setRoomId(roomId)
            postPage()?.refresh()
        }
    }

    private fun currentRecord(): RoomRecordBean? = ColumnPlaybackController.player.playList.getOrNull(position)

    private fun showRecord(record: RoomRecordBean) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_record_title).text = record.title ?: ""
        root.findViewById<TextView>(R.id.tv_owner_name).text = record.ownerNickname ?: ""
        root.findViewById<ImageView>(R.id.iv_cover).loadImage(record.avatar)
        root.findViewById<TextView>(R.id.tv_total_time).text = TimeUtils.getDifferTime(record.timeLen * 1000)
        val size = ColumnPlaybackController.player.playList.size
        root.findViewById<TextView>(R.id.tv_prev).visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        root.findViewById<TextView>(R.id.tv_next).visibility = if (position < size - 1) View.VISIBLE else View.INVISIBLE
        updateProgressViews(record)
        onPlayStateChanged(record, ColumnPlaybackController.state)
    }

    private fun updateProgressViews(record: RoomRecordBean) {
        val root = view ?: return
        if (record.id != currentRecord()?.id) return
        root.findViewById<TextView>(R.id.tv_current_time).text = TimeUtils.getDifferTime(record.currentPlayingTime * 1000)
        if (!seeking) {
            val percent = if (record.timeLen > 0) (record.currentPlayingTime * 100 / record.timeLen).toInt() else 0
            root.findViewById<SeekBar>(R.id.sb_progress).progress = percent.coerceIn(0, 100)
        }
    }

    private fun onPlayStateChanged(record: RoomRecordBean, state: PlayState) {
        val root = view ?: return
        if (record.id != currentRecord()?.id) return
        val playIcon = root.findViewById<ImageView>(R.id.iv_play)
        playIcon.setImageResource(if (state == PlayState.PLAYING) R.mipmap.icon_pause_normal else R.mipmap.icon_music_play)
        when (state) {
            PlayState.PAUSE -> updateProgressViews(record)
            // A replay played to its end shows its full length.
            PlayState.FINISH -> {
                root.findViewById<SeekBar>(R.id.sb_progress).progress = 100
                root.findViewById<TextView>(R.id.tv_current_time).text = TimeUtils.getDifferTime(record.timeLen * 1000)
            }
            else -> {
            }
        }
    }

    // ------------------------------------------------------------------ input

    private fun initInput() {
        val root = requireView()
        val input = root.findViewById<MentionEditText>(R.id.eet_comment)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateEditState(getEditState())
            }
        })
        root.findViewById<TextView>(R.id.tv_emoji).setOnSingleClickListener {
            togglePanel(PANEL_EMOJI)
        }
        root.findViewById<TextView>(R.id.tv_gif).setOnSingleClickListener {
            togglePanel(if (input.text.isNullOrBlank()) PANEL_GIF else PANEL_GIF_ATTACH)
        }
        root.findViewById<TextView>(R.id.tv_voice).setOnSingleClickListener {
            togglePanel(PANEL_VOICE)
        }
        root.findViewById<TextView>(R.id.tv_send).setOnSingleClickListener {
            sendTypedComment()
        }
        root.findViewById<TextView>(R.id.tv_media_delete).setOnSingleClickListener {
            setSelectedGifUrl(null)
            root.findViewById<ShapeableImageView>(R.id.iv_img_content).setImageDrawable(null)
            updateEditState(getEditState())
        }
        updateEditState(getEditState())
    }

    /**
     * Opens the panel of mode below the input in place of the keyboard; the button of the panel
     * already open goes back to the keyboard.
     */
    private fun togglePanel(mode: Int) {
        if (panelMode == mode) {
            showKeyboard()
            return
        }
        view?.findViewById<MentionEditText>(R.id.eet_comment)?.let {
            KeyboardUtils.hideKeyBoard(requireContext(), it)
        }
        val panel: Fragment = when (mode) {
            PANEL_EMOJI -> EmojiFragment().also { it.onItemClickListener = { emoji -> insertText(emoji) } }
            PANEL_VOICE -> VoiceRecorderFragment().also {
                it.onFinishRecord = UploadRecordingCallback(this)
                it.onKeyboardBtnClick = MusicPlayerHider(this, this)
            }
            else -> GifGridFragment().also { it.onItemLayoutClick = GifPanelUrlListener(it, this) }
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_input_panel, panel, TAG_INPUT_PANEL)
            .commitNow()
        view?.findViewById<FrameLayout>(R.id.fl_input_panel)?.visibility = View.VISIBLE
        panelMode = mode
    }

    private fun insertText(text: String) {
        val input = view?.findViewById<MentionEditText>(R.id.eet_comment) ?: return
        input.text?.insert(input.selectionStart.coerceAtLeast(0), text)
    }

    /**
     * The input takes the focus and the keyboard comes up in place of the panel.
     */
    fun showKeyboard() {
        resetEditState()
        val input = view?.findViewById<MentionEditText>(R.id.eet_comment) ?: return
        input.requestFocus()
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, 0)
    }

    fun getPanelMode(): Int = panelMode

    fun getGifPanelMode(): Int = PANEL_GIF

    fun getSelectedGifUrl(): String? = selectedGifUrl

    fun setSelectedGifUrl(url: String?) {
        selectedGifUrl = url
    }

    fun getEditState(): Int {
        val text = view?.findViewById<MentionEditText>(R.id.eet_comment)?.text
        return when {
            selectedGifUrl != null -> EDIT_STATE_MEDIA
            !text.isNullOrBlank() -> EDIT_STATE_TEXT
            else -> EDIT_STATE_EMPTY
        }
    }

    /**
     * The send button is on while the input holds something; the GIF preview shows while a GIF is
     * held.
     */
    fun updateEditState(state: Int) {
        val root = view ?: return
        val send = root.findViewById<TextView>(R.id.tv_send)
        send.isEnabled = state != EDIT_STATE_EMPTY
        send.alpha = if (send.isEnabled) 1f else 0.5f
        root.findViewById<FrameLayout>(R.id.fl_edit_media).visibility =
            if (state == EDIT_STATE_MEDIA) View.VISIBLE else View.GONE
    }

    /**
     * The input goes back to plain typing: the panel below it closes.
     */
    fun resetEditState() {
        panelMode = PANEL_NONE
        view?.findViewById<FrameLayout>(R.id.fl_input_panel)?.visibility = View.GONE
        val panel = childFragmentManager.findFragmentByTag(TAG_INPUT_PANEL) ?: return
        if (!childFragmentManager.isStateSaved) {
            childFragmentManager.beginTransaction().remove(panel).commit()
        }
    }

    private fun sendTypedComment() {
        val text = view?.findViewById<MentionEditText>(R.id.eet_comment)?.text?.toString()?.trim() ?: ""
        val gifUrl = selectedGifUrl
        if (text.isEmpty() && gifUrl == null) return
        sendComment(text, gifUrl, null, if (gifUrl != null) POST_TYPE_GIF else POST_TYPE_TEXT)
    }

    /**
     * Posts to the replay's room: text, a GIF (url) with its text, or a voice clip (audio), as a
     * post of type. The list shows it once the room took it.
     */
    fun sendComment(text: String, url: String?, audio: SendPostMessageBody.Audio?, type: Int) {
        val images = url?.let { listOf(SendPostMessageBody.MediaBean(it)) }
        val audios = audio?.let { listOf(it) }
        val targetRoomId = roomId
        lifecycleScope.launch {
            val result = SendTopicRequest(targetRoomId, "", text, null, images, type, text, audios, 0)
            if (!isAdded) return@launch
            if (result.isSuccess) {
                clearInput()
                postPage()?.refresh()
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    private fun clearInput() {
        val root = view ?: return
        val input = root.findViewById<MentionEditText>(R.id.eet_comment)
        input.setText("")
        selectedGifUrl = null
        root.findViewById<ShapeableImageView>(R.id.iv_img_content).setImageDrawable(null)
        resetEditState()
        updateEditState(getEditState())
        KeyboardUtils.hideKeyBoard(requireContext(), input)
        root.findViewById<ConstraintLayout>(R.id.cl_music_player).visibility = View.VISIBLE
    }

    /**
     * The GIF group the GIF panel shows: replays have no group of their own, so it is the default
     * group (0).
     */
    fun gifGroupId(): Long = 0L

    /**
     * A post was deleted from the list: the comments panel, which may show it, closes.
     */
    fun refreshAfterDelete() {
        hideCommentPanel()
    }

    /**
     * Back closes the comments panel, then the panel below the input; true when it was handled
     * here.
     */
    fun handleBackPress(): Boolean {
        if (childFragmentManager.findFragmentByTag(TAG_COMMENT_PANEL) != null) {
            hideCommentPanel()
            return true
        }
        if (panelMode != PANEL_NONE) {
            resetEditState()
            view?.findViewById<ConstraintLayout>(R.id.cl_music_player)?.visibility = View.VISIBLE
            return true
        }
        return false
    }

    // ------------------------------------------------------------------ CommentDialogAction

    /**
     * Slides the comments panel of a post up; the comments load once it is in place.
     */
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
        commentAnimator?.cancel()
        val from = if (panelView.height > 0) panelView.height.toFloat() else resources.displayMetrics.heightPixels.toFloat()
        val animator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y, from, 0f)
        animator.duration = 300L
        animator.addListener(
            CommentAnimationEndListener(animator, this, comment, id, postId, commentNum, commentsId, domainType)
        )
        commentAnimator = animator
        animator.start()
    }

    fun getCommentDialog(): PostCommentDialog? =
        childFragmentManager.findFragmentByTag(TAG_COMMENT_PANEL) as? PostCommentDialog

    private fun hideCommentPanel() {
        commentAnimator?.cancel()
        commentAnimator = null
        view?.findViewById<FrameLayout>(R.id.fl_comment_panel)?.visibility = View.GONE
        val panel = childFragmentManager.findFragmentByTag(TAG_COMMENT_PANEL) ?: return
        if (!childFragmentManager.isStateSaved) {
            childFragmentManager.beginTransaction().remove(panel).commit()
        }
    }

    override fun selectUser(userId: Long) {
        hideCommentPanel()
    }

    /** Whether the current user recorded the replay shown. */
    override fun isOwner(): Boolean = AccountManager.isSelf(currentRecord()?.ownerId ?: 0L)

    override fun getSourceType(): Int = currentRecord()?.status ?: 0

    override fun canOpenUserPage(): Boolean = true

    override fun onDestroyView() {
        ColumnPlaybackController.listeners.remove(progressListener)
        ColumnPlaybackController.removeListener(stateListener)
        handler.removeCallbacksAndMessages(null)
        commentAnimator?.cancel()
        commentAnimator = null
        super.onDestroyView()
    }
}
