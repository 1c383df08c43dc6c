package app.comment.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.api.ActivityConstants
import app.api.ActivityConstants.ArgKeys2
import app.detail.chat.CommentDialogAction
import app.dialog.ActionSheetDialog
import app.dialog.BookingDialog
import app.dialog.PostCommentDialog
import app.dialog.ReportDialog
import app.dialog.ShareDialog
import app.dorsaren.viewmodel.SilentZoneViewModel
import app.dorsaren.viewmodel.TopicPost
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.model.SentCommentsBean
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.TitleBar
import com.valtemex.melody.weiget.ui.detail.MentionEditText
import kotlinx.coroutines.launch
import viewmodel.detail.requests.SendTopicRequest
import viewmodel.detail.requests.commentTopicCall
import viewmodel.detail.requests.commentTopicReplyCall

/**
 * 空间页
 *
 * An S-zone (Routers.toDorsaRenPage): the zone ([SzoneDetailFragment], with its posts), the
 * comments of a post in a panel ([PostCommentDialog]) and the input at the bottom, which writes a
 * post into the zone, or, after a post or a comment was tapped, a comment on that post; it takes
 * text, a GIF or a voice clip. The title bar's menu reports the zone, or lets its owner edit or delete it.
 */
class SzoneFragment : BaseFragment2(), CommentDialogAction, CollectionGifHost {

    companion object {
        private const val TAG_DETAIL = "szone_detail"
        private const val TAG_COMMENT_PANEL = "comment_panel"
    }

    private val logTag = "SzoneFragment"

    private lateinit var viewModel: SilentZoneViewModel

    private var szoneId = 0L
    private var ownerId = 0L
    private var szone: SzoneDetailBean? = null

    /** The post a comment is written on, and the comment it answers (null: the post itself). */
    private var replyPostId = 0L
    private var replyComment: CommentsBean? = null

    private val inputBar = CommentInputBar(this) { text, url, audio, type -> send(text, url, audio, type) }

    override fun getLayoutId(): Int = R.layout.fragment_szone

    override fun getPageName(): String = "SzoneFragment"

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        val args = arguments
        szoneId = args?.getLong(ActivityConstants.keyId, 0L) ?: 0L
        ownerId = args?.getLong(ActivityConstants.keyUserId, 0L) ?: 0L
        mainColor = args?.getInt(ActivityConstants.keyMode, 0) ?: 0
        szone = args?.getParcelable(ActivityConstants.keySzoneBean)
        viewModel = ViewModelProvider(this).get(SilentZoneViewModel::class.java)
        val titleBar = requireView().findViewById<TitleBar>(R.id.title_bar)
        titleBar.setColor(resources.getColor(R.color.white))
        titleBar.setRightIcon(R.mipmap.icon_more)
        titleBar.setRightIconClickListener { showOperations() }
        initDetail(
            args?.getLong(ActivityConstants.keyPostId, 0L) ?: 0L,
            args?.getLong(ActivityConstants.keyCommentId, 0L) ?: 0L,
            args?.getBoolean(ActivityConstants.keyShowFlag, false) ?: false
        )
        inputBar.init()
        observeViewModel()
        szone?.let { showSzone(it) }
        viewModel.getSzoneDetail(szoneId)
        // A visit by the owner is not counted.
        if (!AccountManager.isSelf(ownerId)) {
            viewModel.updateSzoneVisitNumber(szoneId)
        }
    }

    private fun initDetail(postId: Long, commentId: Long, showKeyboard: Boolean) {
        if (childFragmentManager.findFragmentByTag(TAG_DETAIL) == null) {
            val detail = SzoneDetailFragment()
            detail.arguments = bundleOf(
                ArgKeys2.keyRoomId to szoneId,
                ArgKeys2.keyUserId to ownerId,
                ArgKeys2.keyPostId to postId,
                ArgKeys2.keyCommentsId to commentId,
                ArgKeys2.keyShowKeyboard to showKeyboard
            )
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_szone_detail, detail, TAG_DETAIL)
                .commitNow()
        }
        val detail = detailPage() ?: return
        detail.onSubscribeClick = { subscribe ->
            if (subscribe) viewModel.subscribeSzone(szoneId) else viewModel.cancelSubscribeSzone(szoneId)
        }
        detail.onShareClick = { viewModel.getShareUrl(szoneId) }
        // Tapping a post answers it.
        detail.postList()?.onCommentClick = { post -> setReplyTarget(post.postId, null) }
        LiveEventBus.get().with("show_keyboard").observe(this, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(t: Any?) {
                // The post list asks for the keyboard once it scrolled to the post it was opened on.
                if (t is CommentsBean) {
                    t.postId?.let { setReplyTarget(it, null) }
                }
                inputBar.showKeyboard()
            }
        })
    }

    private fun detailPage(): SzoneDetailFragment? =
        childFragmentManager.findFragmentByTag(TAG_DETAIL) as? SzoneDetailFragment

    private fun observeViewModel() {
        viewModel.silentDetailObserver.observe(this) {
            if (it.isSuccess && it.result != null) {
                showSzone(it.result!!)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
        // Subscribing and leaving report here both; the button shows what was asked for.
        viewModel.subscribeSzoneObserver.observe(this) {
            val current = szone ?: return@observe
            if (it.isSuccess) {
                current.subscribed = !current.subscribed
                current.subscriberNum = (current.subscriberNum + if (current.subscribed) 1 else -1).coerceAtLeast(0)
                showToast(if (current.subscribed) R.string.subscribed else R.string.szone_unsubscribed)
                detailPage()?.bind(current)
                LiveEventBus.get().with("refresh_szone_list").postValue(szoneId)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.mShareUrlObserver.observe(this) {
            val url = it.result?.url
            if (!it.isSuccess || url.isNullOrEmpty()) {
                showToast(it.exception?.message ?: getString(R.string.no_share_url))
                return@observe
            }
            val current = szone
            ShareDialog().apply {
                arguments = bundleOf(
                    ActivityConstants.shareUrlKey to url,
                    ActivityConstants.shareTitleKey to (current?.topic ?: ""),
                    ActivityConstants.shareDescKey to (current?.description ?: ""),
                    ActivityConstants.shareThumbKey to (current?.bgPic ?: "")
                )
            }.showNow(childFragmentManager, "")
        }
        // The zone was changed (by its editor, say): it shows as it is now, unless the page is closing.
        LiveEventBus.get().with("refresh_szone_list").observe(this, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(t: Any?) {
                if (t == szoneId && activity?.isFinishing == false) viewModel.getSzoneDetail(szoneId)
            }
        })
        viewModel.deleteSzoneObserver.observe(this) {
            if (it.isSuccess) {
                showToast(R.string.delete_success)
                LiveEventBus.get().with("refresh_szone_list").postValue(szoneId)
                activity?.finish()
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    private fun showSzone(bean: SzoneDetailBean) {
        szone = bean
        bean.owner?.let { ownerId = it.userId }
        requireView().findViewById<TitleBar>(R.id.title_bar).setTitle(bean.topic ?: "")
        detailPage()?.bind(bean)
    }

    /**
     * The S-zone shown, once loaded (or as handed over by the page that opened it).
     */
    fun getSzoneDetail(): SzoneDetailBean? = szone

    /**
     * A post of the zone was deleted from the list: one post less, and the comments panel, which
     * may show it, closes.
     */
    fun onPostDeleted() {
        hideCommentPanel()
        szone?.let {
            it.ideaNum = ((it.ideaNum ?: 0) - 1).coerceAtLeast(0)
            detailPage()?.bind(it)
        }
        LiveEventBus.get().with("refresh_szone_list").postValue(szoneId)
    }

    private fun showOperations() {
        if (AccountManager.isSelf(ownerId)) {
            val sheet = ActionSheetDialog()
            sheet.addAction(getString(R.string.edit_szone_title)) {
                sheet.dismissAllowingStateLoss()
                szone?.let { Routers.toEditSzoneActivity(requireActivity(), it.bgPic, it.description, it.mainColor, szoneId, it.topic) }
            }
            sheet.addAction(getString(R.string.szone_delete)) {
                sheet.dismissAllowingStateLoss()
                val confirm = BookingDialog()
                confirm.setMessage(getString(R.string.delete_szone))
                confirm.setOnConfirm { ensure -> if (ensure) viewModel.deleteSzone(szoneId) }
                confirm.showNow(childFragmentManager, "")
            }
            sheet.showNow(childFragmentManager, "")
        } else {
            val dialog = ReportDialog()
            dialog.onReportClick = ReportAction(dialog, this)
            dialog.showNow(childFragmentManager, "")
        }
    }

    // ------------------------------------------------------------------ input

    /**
     * What is written next goes to the post postId, answering comment (null: the post itself); a
     * postId of 0 writes a new post into the zone.
     */
    private fun setReplyTarget(postId: Long, comment: CommentsBean?) {
        replyPostId = postId
        replyComment = comment
        val input = view?.findViewById<MentionEditText>(R.id.eet_comment) ?: return
        input.hint = when {
            postId == 0L -> getString(R.string.szone_post_hint)
            comment != null -> getString(R.string.reply, comment.user?.nickname ?: "")
            else -> getString(R.string.write_comment)
        }
    }

    /**
     * Writes text, a GIF (url) with its text, or a voice clip (audio): a comment on the post being
     * answered, or else a new post into the zone.
     */
    private fun send(text: String, url: String?, audio: SendPostMessageBody.Audio?, type: Int) {
        val images = url?.let { listOf(SendPostMessageBody.MediaBean(it)) } ?: listOf()
        val audios = audio?.let { listOf(it) }
        val postId = replyPostId
        val comment = replyComment
        val domain = SzoneDetailFragment.DOMAIN_SZONE
        lifecycleScope.launch {
            if (postId == 0L) {
                val result = runCatching {
                    SendTopicRequest(ownerId, "", text, null, images, type, text, audios, domain)
                }.getOrNull()
                if (!isAdded) return@launch
                if (result != null && result.isSuccess) {
                    inputBar.clear()
                    onPostSent(text, images, audios, type)
                } else {
                    showToast(result?.exception?.message ?: getString(R.string.net_error))
                }
            } else {
                val userId = AccountManager.currentUserInfo.userId
                val result = runCatching {
                    if (comment == null) {
                        commentTopicCall(postId, userId, "", text, null, images, audios, type, text, domain)
                    } else {
                        commentTopicReplyCall(postId, userId, comment.commentId?.toString() ?: "", text, null,
                            images, audios, type, text, domain, comment.user?.userId ?: 0L)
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

    private fun onPostSent(
        text: String,
        images: List<SendPostMessageBody.MediaBean>?,
        audios: List<SendPostMessageBody.Audio>?,
        type: Int
    ) {
        detailPage()?.postList()?.refresh()
        szone?.let {
            it.ideaNum = (it.ideaNum ?: 0) + 1
            detailPage()?.bind(it)
        }
        // The S-zone cards of the discovery list show the new post first.
        val sent = SentCommentsBean().apply {
            content = text
            richContent = SendPostMessageBody().also { body ->
                body.text = text
                body.images = images
                body.audiosV2 = audios
                body.type = type
                body.typeText = text
            }.toString()
            role = 10
        }
        LiveEventBus.get().with("szone_send_post").postValue(TopicPost(szoneId, sent.toPost()))
    }

    private fun onCommentSent(sent: SentCommentsBean, answered: CommentsBean?) {
        if (sent.postId == null) sent.postId = replyPostId
        if (answered != null) {
            sent.replyToNickname = answered.user?.nickname ?: ""
            sent.replyToUserId = answered.user?.userId ?: 0L
        }
        detailPage()?.postList()?.applyNewComment(sent)
        getCommentDialog()?.takeIf { it.postId == sent.postId }?.insertSentCommentOrScroll(sent)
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

    // ------------------------------------------------------------------ CollectionGifHost

    /** S-zones have no GIF group of their own: the default group (0), as in the rooms. */
    override fun gifGroupId(): Long = 0L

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

    /** The owner of the zone may delete any post in it. */
    override fun isOwner(): Boolean = AccountManager.isSelf(ownerId)

    /** An S-zone is no live room. */
    override fun getSourceType(): Int = 0

    override fun canOpenUserPage(): Boolean = true
}
