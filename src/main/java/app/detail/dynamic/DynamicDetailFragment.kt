package app.detail.dynamic

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.api.ActivityConstants
import app.api.ActivityConstants.CommentSortOrder
import app.comment.dialog.CommentInputBar
import app.detail.chat.CommentDialogAction
import app.detail.chat.FeedGifHost
import app.dialog.BookingDialog
import app.dialog.PostCommentDialog
import app.dialog.PostOperationDialog
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.model.MomentDetailBean
import com.valtemex.melody.api.restapi.model.SentCommentsBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.TitleBar
import com.valtemex.melody.weiget.ui.detail.MentionEditText
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView
import com.valtemex.melody.weiget.ui.home.DynamicMultiPicView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import viewmodel.detail.requests.CommentViewModel
import viewmodel.detail.requests.SendTopicRequest
import viewmodel.detail.requests.commentTopicCall
import viewmodel.detail.requests.commentTopicReplyCall
import viewmodel.detail.requests.deleteMomentCall
import viewmodel.detail.requests.getMomentData

/**
 * 动态详情
 *
 * One moment (Routers.toMomentDetailActivity): its publisher, text, pictures, voice clip, topic
 * and likes on top of the ideas written about it ([TopicPostFragment], the posts of the moment,
 * domain 2). A post's comments open in a panel ([PostCommentDialog]). The input at the bottom
 * writes a new idea, or, after a post or a comment was tapped, a comment on that post; it takes
 * text, a GIF or a voice clip. Its [CommentViewModel] is shared with the pages inside it.
 */
class DynamicDetailFragment : BaseFragment2(), CommentDialogAction, FeedGifHost {

    companion object {
        /** Posts and comments of a moment belong to domain 2 (1 is a room, 3 an S-zone). */
        const val DOMAIN_MOMENT = 2

        /** A moment of type 0 is plain text. */
        private const val TYPE_TEXT = 0

        private const val TAG_POST_PAGE = "post_page"
        private const val TAG_COMMENT_PANEL = "comment_panel"
    }

    private val logTag = "DynamicDetailFragment"

    lateinit var viewModel: CommentViewModel
        private set

    private var momentId = 0L
    private var moment: MomentDetailBean? = null
    private var body: SendPostMessageBody? = null
    private var headerView: View? = null

    /** Plays the moment's voice clip; made on the first play. */
    private var player: ExoAudioPlayer? = null
    private var voiceJob: Job? = null

    /** The post a comment is written on, and the comment it answers (null: the post itself). */
    private var replyPostId = 0L
    private var replyComment: CommentsBean? = null

    private val inputBar = CommentInputBar(this) { text, url, audio, type -> send(text, url, audio, type) }

    override fun getLayoutId(): Int = R.layout.fragment_dynamic_detail

    override fun getPageName(): String = "DynamicDetailFragment"

    override fun onFragmentCreated(savedInstanceState: android.os.Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        val args = arguments
        momentId = args?.getLong(ActivityConstants.keyId, 0L) ?: 0L
        mainColor = args?.getInt(ActivityConstants.keyMode, 0) ?: 0
        viewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        val titleBar = requireView().findViewById<TitleBar>(R.id.title_bar)
        titleBar.setColor(resources.getColor(R.color.white))
        titleBar.setTitle(getString(R.string.moment_detail_title))
        initPostPage(
            args?.getLong(ActivityConstants.keyPostId, 0L) ?: 0L,
            args?.getLong(ActivityConstants.keyCommentId, 0L) ?: 0L,
            args?.getBoolean(ActivityConstants.keyShowFlag, false) ?: false
        )
        inputBar.init()
        LiveEventBus.get().with("show_keyboard").observe(this, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(t: Any?) {
                // The post list asks for the keyboard once it scrolled to the post it was opened on.
                if (t is CommentsBean) {
                    t.postId?.let { setReplyTarget(it, null) }
                }
                inputBar.showKeyboard()
            }
        })
        loadMoment()
    }

    // ------------------------------------------------------------------ the moment

    private fun initPostPage(postId: Long, commentId: Long, showKeyboard: Boolean) {
        if (childFragmentManager.findFragmentByTag(TAG_POST_PAGE) == null) {
            val postPage = TopicPostFragment()
            postPage.arguments = bundleOf(
                ActivityConstants.ArgKeys2.keyRoomId to momentId,
                ActivityConstants.ArgKeys2.keyQueryPostId to postId,
                ActivityConstants.ArgKeys2.keyQueryCommentsId to commentId,
                ActivityConstants.ArgKeys2.keyShowKeyboard to showKeyboard,
                ActivityConstants.ArgKeys2.keyRefreshOrder to CommentSortOrder.HOTTEST.value,
                ActivityConstants.ArgKeys2.keyDomainType to DOMAIN_MOMENT,
                ActivityConstants.ArgKeys2.keyUseSpring to true
            )
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_post_page, postPage, TAG_POST_PAGE)
                .commitNow()
        }
        val postPage = postPage() ?: return
        // Tapping a post answers it.
        postPage.onCommentClick = { post -> setReplyTarget(post.postId, null) }
        val header = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_dynamic_detail_header, view as? FrameLayout, false)
        headerView = header
        header.findViewById<RadioGroup>(R.id.rg_order).setOnCheckedChangeListener(TabRadioListener { _, id ->
            val order = if (id == R.id.rb_new) CommentSortOrder.NEWEST else CommentSortOrder.HOTTEST
            postPage()?.refreshDataBy(order)
        })
        // The list does not load by itself on creation; its adapter is there once the page's view is.
        requireView().post { postPage()?.run { addHeaderView2(header); refresh() } }
    }

    fun postPage(): TopicPostFragment? =
        childFragmentManager.findFragmentByTag(TAG_POST_PAGE) as? TopicPostFragment

    private fun loadMoment() {
        lifecycleScope.launch {
            val result = runCatching { getMomentData(momentId) }.getOrNull()
            if (!isAdded) return@launch
            if (result != null && result.isSuccess && result.result != null) {
                showMoment(result.result!!)
            } else {
                showToast(result?.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    private fun showMoment(bean: MomentDetailBean) {
        moment = bean
        val header = headerView ?: return
        if (mainColor == 0) mainColor = bean.mainColor
        header.findViewById<ImageView>(R.id.iv_user_avatar).apply {
            loadAvatar(bean.publisher?.avatar)
            setOnSingleClickListener {
                bean.publisher?.userId?.let { Routers.toMatureUserActivity(requireContext(), it) }
            }
        }
        header.findViewById<TextView>(R.id.tv_nickname).text = bean.publisher?.nickname ?: ""
        header.findViewById<TextView>(R.id.tv_time).text = TimeUtils.getTimeBefore(bean.createTime)
        val content = SendPostMessageBody.handleContent(bean.richContent)
        body = content
        val tvContent = header.findViewById<MentionEmojiTextView>(R.id.tv_content)
        // Text comes from the body's text, or its type text for the other kinds.
        val text = if (content?.type == TYPE_TEXT) content.text else content?.typeText ?: content?.text
        tvContent.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvContent.text = text ?: ""
        tvContent.setMentionUsersAndMoreClickSpans(content?.atUsers)
        val images = content?.images
        val picView = header.findViewById<DynamicMultiPicView>(R.id.iv_img)
        if (images.isNullOrEmpty()) {
            picView.visibility = View.GONE
        } else {
            picView.visibility = View.VISIBLE
            picView.bindImages(DisplayUtil.getScreenWidth(requireContext()) - DensityUtils.dp(32), images)
        }
        bindVoice(content)
        header.findViewById<LinearLayout>(R.id.ll_topic_view).apply {
            val topic = bean.topic
            visibility = if (topic == null) View.GONE else View.VISIBLE
            header.findViewById<TextView>(R.id.tv_topic_view).text = "#${topic?.name ?: ""}"
            setOnSingleClickListener { topic?.let { Routers.toMainTopicActivity(requireContext(), it.id) } }
        }
        header.findViewById<View>(R.id.v_flower_click).setOnSingleClickListenerWithAnim { toggleLike() }
        bindCounts()
        // Only the publisher may delete the moment.
        val titleBar = requireView().findViewById<TitleBar>(R.id.title_bar)
        if (AccountManager.isSelf(bean.publisher?.userId ?: 0L)) {
            titleBar.setRightIcon(R.mipmap.icon_more)
            titleBar.setRightIconClickListener { showMomentOperations() }
        }
    }

    private fun bindCounts() {
        val bean = moment ?: return
        val header = headerView ?: return
        val liked = bean.liked == true
        header.findViewById<ImageView>(R.id.iv_flower)
            .setImageResource(if (liked) R.mipmap.icon_heart_sel else R.mipmap.icon_heart_unsel)
        header.findViewById<TextView>(R.id.tv_like_num).apply {
            text = NumberUtils.simplifyNumber(bean.likeNum.toLong())
            setTextColor(resources.getColor(if (liked) R.color.text_color_send_B4BAC0 else R.color.text_color_727580))
        }
        header.findViewById<TextView>(R.id.tv_comment_count).text =
            getString(R.string.moment_idea_num, NumberUtils.simplifyNumber(bean.ideaNum.toLong()))
    }

    private fun toggleLike() {
        val bean = moment ?: return
        // The request is for the state before the tap; the feeds showing the moment follow.
        if (bean.liked == true) {
            viewModel.unlikeMoment(bean.id)
            bean.liked = false
            bean.likeNum -= 1
            LiveEventBus.get().with("dynamic_unlike").postValue(bean.id)
        } else {
            viewModel.likeMoment(bean.id)
            bean.liked = true
            bean.likeNum += 1
            LiveEventBus.get().with("dynamic_like").postValue(bean.id)
        }
        bindCounts()
    }

    private fun showMomentOperations() {
        val dialog = PostOperationDialog()
        dialog.canCopy = false
        dialog.canDelete = true
        dialog.onDeleteClick = {
            val confirm = BookingDialog()
            confirm.setMessage(getString(R.string.delete_moment))
            confirm.setOnConfirm { ensure -> if (ensure) deleteMoment() }
            confirm.showNow(childFragmentManager, "")
        }
        dialog.showNow(childFragmentManager, "")
    }

    private fun deleteMoment() {
        lifecycleScope.launch {
            val result = runCatching { deleteMomentCall(momentId) }.getOrNull()
            if (!isAdded) return@launch
            if (result != null && result.isSuccess) {
                showToast(R.string.delete_success)
                // The moment feeds reload without it.
                LiveEventBus.get().with("refresh_dynamic_list").post()
                activity?.finish()
            } else {
                showToast(result?.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    // ------------------------------------------------------------------ the moment's voice clip

    private fun bindVoice(content: SendPostMessageBody?) {
        val header = headerView ?: return
        val container = header.findViewById<LinearLayout>(R.id.fl_voice_container)
        val audio = content?.audiosV2?.getOrNull(0)
        if (content == null || audio == null) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        resetVoiceUi(content)
        container.setOnSingleClickListener {
            if (audio.isPlaying) {
                player?.stop()
                voiceJob?.cancel()
                return@setOnSingleClickListener
            }
            val voicePlayer = player ?: ExoAudioPlayer(requireContext()).also { player = it }
            voicePlayer.setData(audio.url)
            voicePlayer.play()
            audio.isPlaying = true
            header.findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_voice_pause)
            // The timer counts the clip down; at its end, or when stopped, the clip shows whole again.
            voiceJob = GlobalScope.launch(Dispatchers.Main) {
                while (audio.process > 0) {
                    delay(1000)
                    audio.process -= 1000
                    header.findViewById<TextView>(R.id.tv_voice_timer).text = "${audio.process.coerceAtLeast(0) / 1000}″"
                }
            }
            voiceJob?.invokeOnCompletion(PlaybackErrorHandler(this, audio, content))
        }
    }

    /**
     * Shows the moment's voice clip as not playing, with its full length.
     */
    fun resetVoiceUi(content: SendPostMessageBody) {
        val header = headerView ?: return
        val audio = content.audiosV2?.getOrNull(0) ?: return
        if (!audio.isPlaying && player?.isPlaying == true) {
            player?.stop()
        }
        header.findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_voice_play)
        header.findViewById<TextView>(R.id.tv_voice_timer).text = "${audio.process / 1000}″"
    }

    // ------------------------------------------------------------------ input

    /**
     * What is written next goes to the post postId, answering comment (null: the post itself); a
     * postId of 0 writes a new idea about the moment.
     */
    private fun setReplyTarget(postId: Long, comment: CommentsBean?) {
        replyPostId = postId
        replyComment = comment
        val input = view?.findViewById<MentionEditText>(R.id.eet_comment) ?: return
        input.hint = when {
            postId == 0L -> getString(R.string.moment_idea_hint)
            comment != null -> getString(R.string.reply, comment.user?.nickname ?: "")
            else -> getString(R.string.write_comment)
        }
    }

    /**
     * Writes text, a GIF (url) with its text, or a voice clip (audio): a comment on the post being
     * answered, or else a new idea about the moment.
     */
    private fun send(text: String, url: String?, audio: SendPostMessageBody.Audio?, type: Int) {
        val images = url?.let { listOf(SendPostMessageBody.MediaBean(it)) } ?: listOf()
        val audios = audio?.let { listOf(it) }
        val postId = replyPostId
        val comment = replyComment
        lifecycleScope.launch {
            if (postId == 0L) {
                val result = runCatching {
                    SendTopicRequest(momentId, "", text, null, images, type, text, audios, DOMAIN_MOMENT)
                }.getOrNull()
                if (!isAdded) return@launch
                if (result != null && result.isSuccess) {
                    inputBar.clear()
                    postPage()?.refresh()
                    moment?.let { it.ideaNum += 1 }
                    bindCounts()
                    LiveEventBus.get().with("dynamic_post").postValue(momentId)
                } else {
                    showToast(result?.exception?.message ?: getString(R.string.net_error))
                }
            } else {
                val userId = AccountManager.currentUserInfo.userId
                val result = runCatching {
                    if (comment == null) {
                        commentTopicCall(postId, userId, "", text, null, images, audios, type, text, DOMAIN_MOMENT)
                    } else {
                        commentTopicReplyCall(postId, userId, comment.commentId?.toString() ?: "", text, null,
                            images, audios, type, text, DOMAIN_MOMENT, comment.user?.userId ?: 0L)
                    }
                }.getOrNull()
                if (!isAdded) return@launch
                if (result != null && result.isSuccess && result.result != null) {
                    inputBar.clear()
                    onCommentSent(result.result!!, comment)
                } else {
                    showToast(result?.exception?.message ?: getString(R.string.net_error))
                }
            }
        }
    }

    private fun onCommentSent(sent: SentCommentsBean, answered: CommentsBean?) {
        if (sent.postId == null) sent.postId = replyPostId
        if (answered != null) {
            sent.replyToNickname = answered.user?.nickname ?: ""
            sent.replyToUserId = answered.user?.userId ?: 0L
        }
        postPage()?.updateCommentCount(sent)
        getCommentDialog()?.takeIf { it.postId == sent.postId }?.insertSentCommentOrScroll(sent)
        // While a post's panel is open, what is written next still goes to that post.
        setReplyTarget(getCommentDialog()?.postId ?: 0L, null)
    }

    /**
     * Back closes the comments panel, then the panel below the input; true when handled here.
     */
    fun handleBackPress(): Boolean {
        if (childFragmentManager.findFragmentByTag(TAG_COMMENT_PANEL) != null) {
            hideCommentPanel()
            return true
        }
        if (inputBar.isPanelOpen) {
            inputBar.closePanel()
            return true
        }
        return false
    }

    // ------------------------------------------------------------------ FeedGifHost

    /** Moments have no GIF group of their own: the default group (0), as in the rooms. */
    override fun gifGroupId(): Long = 0L

    /**
     * A post of the moment was deleted from the list: one idea less, and the comments panel, which
     * may show it, closes.
     */
    override fun refreshAfterDelete() {
        hideCommentPanel()
        moment?.let { it.ideaNum = (it.ideaNum - 1).coerceAtLeast(0) }
        bindCounts()
        LiveEventBus.get().with("dynamic_post_delete").postValue(momentId)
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
        panel.onReplyPost = { answered, answeredPostId -> setReplyTarget(answeredPostId, answered) }
        panel.onReplyTopic = { answered, answeredPostId -> setReplyTarget(answeredPostId, answered) }
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_comment_panel, panel, TAG_COMMENT_PANEL)
            .commitNow()
        panelView.visibility = View.VISIBLE
        panel.initArguments(comment, id, postId, commentNum, commentsId, domainType)
        // What is written while the panel is open goes to its post.
        setReplyTarget(postId, null)
    }

    fun getCommentDialog(): PostCommentDialog? =
        childFragmentManager.findFragmentByTag(TAG_COMMENT_PANEL) as? PostCommentDialog

    private fun hideCommentPanel() {
        view?.findViewById<FrameLayout>(R.id.fl_comment_panel)?.visibility = View.GONE
        setReplyTarget(0L, null)
        val panel = childFragmentManager.findFragmentByTag(TAG_COMMENT_PANEL) ?: return
        if (!childFragmentManager.isStateSaved) {
            childFragmentManager.beginTransaction().remove(panel).commit()
        }
    }

    override fun selectUser(userId: Long) {
        hideCommentPanel()
    }

    /** The publisher of the moment may delete any idea about it. */
    override fun isOwner(): Boolean = AccountManager.isSelf(moment?.publisher?.userId ?: 0L)

    /** A moment is no live room. */
    override fun getSourceType(): Int = 0

    override fun canOpenUserPage(): Boolean = true

    override fun onDestroyView() {
        voiceJob?.cancel()
        player?.let {
            if (it.isPlaying) it.stop()
            it.destroy()
        }
        player = null
        super.onDestroyView()
    }
}
