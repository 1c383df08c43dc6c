/*
 * Shows a paged list of room posts through a CommentViewModel that is shared with the parent
 * fragment, and keeps the list in step with that parent. loadInitialData reads the room,
 * query-post, query-comment and sort-order arguments and registers the observers. refresh and
 * loadMore then request pages, and the pages come back through postsLiveData into handleSuccess.
 * After the first successful page, handleSuccess scrolls to the query post once or opens the
 * comment dialog for the query comment, then clears those ids so later loads fetch the plain room
 * list. Comment dialogs and post-delete refreshes go to the nearest ancestor found by
 * findCommentAction.
 */
package app.detail.chat

import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.model.SentCommentsBean
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.loadmore.CommentsLoadMoreView
import app.api.ActivityConstants
import app.api.ActivityConstants.CommentSortOrder
import app.detail.live.DetailLiveFragment
import app.detail.post.DetailPostAdapter
import app.detail.post.NORMAL_DETAIL_POST
import app.dialog.BookingDialog
import app.dialog.CommentSourceType
import app.dialog.PostOperationDialog
import app.list.BaseListFragment2
import app.replay.listener.MusicListenerFragment
import kotlinx.android.synthetic.main.fragment_detail_topics.*
import viewmodel.detail.requests.CommentViewModel

/**
 * Paged list of room posts; loads by room or anchored on a query post, reacts to like, refresh and
 * delete events, and opens comment dialogs on the nearest parent that implements
 * CommentDialogAction.
 */
open class PostListFragment: BaseListFragment2<TopicListBean.PostsBean>() {

    /**
     * Null until loadInitialData runs; every call goes through ?. so requests made earlier are
     * silently skipped.
     */
    private var viewModel: CommentViewModel? = null
    /**
     * Sent with every list, like and delete request; filled from the arguments or through
     * setRoomId.
     */
    private var roomId: Long = 0
    /**
     * When non-zero, refresh anchors the page on this post via requestPostsInRoom; handleSuccess
     * resets it to 0 after the first non-empty page.
     */
    private var queryPostId: Long = 0
    /**
     * One-shot flag; handleSuccess consumes it when it posts the show_keyboard event and then sets
     * it to false.
     */
    private var showKeyboard = false
    /**
     * Copy of queryPostId that the rv.post block in handleSuccess still reads after queryPostId
     * has been zeroed at the end of that method.
     */
    private var tmpQueryPostId: Long = 0

    /**
     * When non-zero, the first non-empty page opens the comment dialog on its first post instead
     * of scrolling.
     */
    private var queryCommentsId: Long = 0
    /**
     * Copy read by the delayed runnable in handleSuccess, which runs after queryCommentsId has
     * already been reset.
     */
    private var tmpQueryCommentsId: Long = 0

    /**
     * Set by refreshDataBy, called at most once by handleSuccess and then cleared; a failed load
     * leaves it pending for the next success.
     */
    private var onRefreshEnd: (() -> Unit)? = null

    // 是否已完成初始滚动
    var scrollOnInit = false

    // 刷新排序顺序
    private var refreshOrder = CommentSortOrder.HOTTEST.value
    // 域类型, 随请求一起发送
    private var domainType = 1

    /**
     * Registers every observer with this fragment as lifecycle owner; it is called once from
     * loadInitialData, and calling it again would stack duplicate observers.
     */
    private fun observeViewModel() {
        viewModel?.postsLiveData?.observe(
            this,
            Observer { result ->
                if (result.isSuccess) {
                    // A page requested under one sort order can arrive after the user switched
                    // order; the order it was asked with (the result's any) then differs from
                    // refreshOrder and the page is dropped so it does not mix into the new list.
                    if (result.any is Int && result.any != refreshOrder) {
                        // 回调的排序与当前排序不一致, 忽略
                        return@Observer
                    }
                    // A missing result or posts list counts as size 0 and still goes to
                    // handleSuccess.
                    val dataSize = result.result?.posts?.size ?: 0
                    if (dataSize >= 0) {
                        // A success is expected to carry a body; targetDeleted only adds a toast,
                        // and the returned page is still shown.
                        if (result.result!!.targetDeleted) {
                            showToast(R.string.query_topic_err)
                        }
                        handleSuccess(result.result!!.posts)
                    } else {
                        onLoadFail()
                    }
                } else {
                    // Failure goes to onLoadFail, which this class overrides to also hide the
                    // loading indicator.
                    onLoadFail()
                }
            }
        )
        // A successful delete first notifies the parent, then reloads this list under the current
        // order.
        viewModel?.deleteLiveData?.observe(
            this,
            Observer { result ->
                if (result.isSuccess) {
                    showToast(getString(R.string.delete_success))
                    // 删除完成后, 通知个父级刷新一下
                    val action = findCommentAction(this@PostListFragment)
                    // Only these three ancestor types get refreshAfterDelete; any other
                    // CommentDialogAction ancestor is skipped, while this list always reloads
                    // below.
                    if (action is DetailLiveFragment) {
                        action.refreshAfterDelete()
                    } else if (action is FeedGifHost) {
                        action.refreshAfterDelete()
                    } else if (action is MusicListenerFragment) {
                        action.refreshAfterDelete()
                    }
                    refresh()
                } else {
                    showToast(result.exception?.message ?: getString(R.string.net_error))
                }
            }
        )
        // Any value posted on refresh_post reloads the list; the payload is ignored.
        LiveEventBus.get()
            .with("refresh_post")
            .observe(
                this,
                object : LiveEventBus.EventObserver<Any>() {
                    override fun onChanged(any: Any?) {
                        refresh()
                    }
                }
            )

        // Copies the like state from a CommentsBean changed elsewhere onto the first post with the
        // same postId; other payload types and unknown ids are ignored.
        LiveEventBus.get()
            .with("post_like")
            .observe(
                this,
                object : LiveEventBus.EventObserver<Any>() {
                    override fun onChanged(any: Any?) {
                        if (any is CommentsBean) {
                            val targetPost = adapter.data.firstOrNull {
                                it.postId == any.postId
                            }
                            if (targetPost != null) {
                                targetPost.liked = any.liked
                                targetPost.likeNum = any.likeNum
                                // The matched index is not kept, so the whole list is rebound.
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            )
    }

    /**
     * Hook assigned by the host; the default does nothing. Both a row tap and the comment icon
     * call it with the tapped post.
     */
    var onCommentClick: (TopicListBean.PostsBean) -> Unit = {
    }

    /**
     * position is an index into the adapter's data. The ancestor is told to select the user before
     * the profile screen opens.
     */
    private fun openUserProfile(
        adapter: BaseQuickAdapter<*, *>?,
        position: Int
    ) {
        val user = (adapter as DetailPostAdapter).data[position].user
        val userId = user.userId
        findCommentAction(this)?.apply {
            selectUser(userId)
        }
        val isHost = findCommentAction(this)?.isOwner() ?: false
        val isLive = findCommentAction(this)?.let {
            it.getSourceType() == 30
        } ?: false
        // TYPE_LIVING_ROOM is chosen only when the tapped user is not the signed-in user, the
        // ancestor reports isOwner, and its source type is 30; a missing ancestor gives
        // TYPE_OTHER.
        val type = if (userId == AccountManager.currentUserInfo.userId
            || !isHost
            || !isLive) {
            CommentSourceType.TYPE_OTHER
        } else {
            CommentSourceType.TYPE_LIVING_ROOM
        }
        // The profile opens whether or not a CommentDialogAction ancestor exists.
        Routers.toMatureUserActivity(requireContext(), userId)
    }

    /**
     * Runs only if the argument or the stored copy is non-zero. Each post with a matching id is
     * scrolled to in turn, so the last match wins. The offset is the status bar height plus the
     * fake action bar height, which places the post just below both bars. The layout manager must
     * be a GridLayoutManager, or the cast throws.
     */
    private fun scrollToPost(tmpQueryPostId: Long) {
        if (tmpQueryPostId == 0L && this.tmpQueryPostId == 0L) { return }
        val adapter = rv.adapter as DetailPostAdapter
        adapter.data.forEachIndexed { index, it ->
            if (it.postId == tmpQueryPostId) {
                (rv.layoutManager as GridLayoutManager).scrollToPositionWithOffset(
                    index + this.adapter.headerLayoutCount,
                    resources.getDimension(R.dimen.detail_status_bar_height).toInt()
                            + resources.getDimension(R.dimen.fake_action_bar_height).toInt()
                )
                // The flag is cleared and the row is rebound; adapter positions include headers,
                // so headerLayoutCount is added to the data index.
                it.shouldLight = false
                rv.post {
                    // 手动回滚1像素
                    rv?.scrollBy(0, -1)
                }
                this.adapter.notifyItemChanged(index
                        + this.adapter.headerLayoutCount)
            }
        }
    }

    /**
     * Estimates the height of the list at 170dp per row over the range headerLayoutCount until
     * data.size. Example: 1 header and 4 posts give 3 rows, which is 510dp, or 1530px at density
     * 3. If the screen is 2000px and the two bars take 200px, the space is 1800px, so 270px of
     * bottom padding goes onto the load-more view. No padding is added when the content is as tall
     * as the space or taller.
     */
    private fun adjustLoadMorePadding() {
        val contentH = (adapter.headerLayoutCount until adapter.data.size).fold(0) { acc, e ->
            acc + DensityUtils.dp(170)
        }
        // If the screen-height lookup throws, the error is logged and the space becomes 0, so the
        // padding branch is skipped.
        val canExpandH = kotlin.runCatching {
            DisplayUtil.getScreenHeight(requireContext()) - (resources.getDimension(R.dimen.detail_status_bar_height).toInt()
                    + resources.getDimension(R.dimen.fake_action_bar_height).toInt())
        }.onFailure {
            TrendLog.e("setloadingmore", "expandHeight - change view fail: ${it.message}")
        }.getOrElse { 0 }
        if (contentH < canExpandH) {
            ((adapter.mLoadMoreView as CommentsLoadMoreView)).setLoadMorePaddingBottom(canExpandH - contentH)
            adapter.notifyItemChanged(
                adapter.loadMoreViewPosition
            )
        }
    }

    /**
     * Runs at most once, and only for a plain load without a query post or comment, because the
     * query paths do their own scrolling.
     */
    private fun scrollToQueryPosition() {
        if (scrollOnInit || queryCommentsId != 0L || queryPostId != 0L) { return }
        scrollOnInit = true
        // With no arguments, the value is null rather than 1, so the else branch scrolls to the
        // top.
        arguments?.getInt(ActivityConstants.ArgKeys2.keyScrollToReply, 0).let {
            if (it == 1) {
                // After a 400ms delay, the first post (position headerLayoutCount) is placed just
                // below the two bars.
                rv?.postDelayed({
                    (rv?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        adapter.headerLayoutCount,
                        resources.getDimension(R.dimen.detail_status_bar_height).toInt()
                                + resources.getDimension(R.dimen.fake_action_bar_height).toInt()
                    )
                }, 400L)
            } else {
                rv?.post {
                    rv?.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Missing keys give 0 or false from Bundle getters.
     */
    override fun loadInitialData() {
        val arguments = arguments
        roomId = arguments?.getLong(ActivityConstants.ArgKeys2.keyRoomId) ?: 0
        queryPostId = arguments?.getLong(ActivityConstants.ArgKeys2.keyQueryPostId) ?: 0
        showKeyboard = arguments?.getBoolean(ActivityConstants.ArgKeys2.keyShowKeyboard) ?: false
        tmpQueryPostId = queryPostId
        queryCommentsId = arguments?.getLong(ActivityConstants.ArgKeys2.keyQueryCommentsId) ?: 0
        tmpQueryCommentsId = queryCommentsId
        // Bundle.getInt returns 0 for a missing key, so HOTTEST is used only when arguments itself
        // is null.
        refreshOrder = arguments?.getInt(ActivityConstants.ArgKeys2.keyRefreshOrder)
            ?: CommentSortOrder.HOTTEST.value
        // Scoped to the parent fragment so that the parent and this list share one view model. The
        // cast throws if there is no parent fragment.
        viewModel = ViewModelProvider(parentFragment as Fragment).get(CommentViewModel::class.java)
        // Observers are attached only after the view model exists, so none are lost to the ?.
        // calls.
        observeViewModel()
    }

    /**
     * Runs after a comment is sent. For the matching post, commentNum goes up by one. The post's
     * three preview lines are updated only when its row is currently laid out, because a view
     * holder is needed.
     */
    fun updateCommentCount(item: SentCommentsBean?) {
        if (item == null) {
            return
        }
        (adapter as DetailPostAdapter).data.forEachIndexed { index, it ->
            if (it.postId == item.postId) {
                it.commentNum = it.commentNum!! + 1
                val holder = rv.findViewHolderForLayoutPosition(
                    adapter.headerLayoutCount + index
                )
                // A null result means the comment has no rich content, and the branches below then
                // fall back to plain item.content.
                val content = SendPostMessageBody.handleContent(item.richContent)
                if (holder is BaseQuickViewHolder) {
                    // All three slots are full, so the preview window shifts: 2 moves to 1, 3
                    // moves to 2, and the new comment becomes 3. The more label is made visible.
                    if (!it.myContent3.isNullOrEmpty()) {
                        it.myContent1 = it.myContent2
                        it.myContent2 = it.myContent3
                        if (content != null && content.text != null) {
                            if (content.images.isNotEmpty()) {
                                it.myContent3 = content.text + getString(R.string.image_text)
                            } else {
                                it.myContent3 = content.text
                            }
                        } else if (item.content != null) {
                            it.myContent3 = item.content
                        }
                        holder.itemView.findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
                        val adapter = holder.adapter
                        adapter.notifyItemChanged(
                            index + holder.adapter.headerLayoutCount
                        )
                        // Acts as a continue: notifyItemChanged already rebinds the row, so
                        // bindComments is skipped for this post.
                        return@forEachIndexed
                    }
                    // The first empty slot takes the new comment. Plain content is used as is.
                    // Type 0 uses the text, plus the image label when there are images. Types 1, 2
                    // and 3 use typeText, with nothing, the image label or the audio label
                    // appended. Any other type uses the text. Example: slot 1 "a", slot 2 empty,
                    // plain "hi" sets slot 2 to "hi".
                    if (it.myContent1.isNullOrEmpty()) {
                        if (!item.content.isNullOrEmpty() && content == null) {
                            it.myContent1 = item.content
                        } else if (content != null && content.type == 0) {
                            var content1 = content.text
                            if (content.images.isNotEmpty()) {
                                content1 += getString(R.string.image_text)
                            }
                            it.myContent1 = content1
                        } else if (content != null && content.type != 0) {
                            var typeText = content.typeText
                            it.myContent1 = when(content.type) {
                                1 -> typeText
                                2 -> typeText + getString(R.string.image_text)
                                3 -> typeText + getString(R.string.audio)
                                else -> content.text
                            }
                        }
                    } else if (it.myContent2.isNullOrEmpty()) {
                        // Same rules as above, applied to the second slot.
                        if (!item.content.isNullOrEmpty() && content == null) {
                            it.myContent2 = item.content
                        } else if (content != null && content.type == 0) {
                            var content1 = content.text
                            if (content.images.isNotEmpty()) {
                                content1 += getString(R.string.image_text)
                            }
                            it.myContent2 = content1
                        } else if (content != null && content.type != 0) {
                            var typeText = content.typeText
                            it.myContent2 = when(content.type) {
                                1 -> typeText
                                2 -> typeText + getString(R.string.image_text)
                                3 -> typeText + getString(R.string.audio)
                                else -> content.text
                            }
                        }
                    } else if (it.myContent3.isNullOrEmpty()) {
                        // Same rules as above, applied to the third slot.
                        if (!item.content.isNullOrEmpty() && content == null) {
                            it.myContent3 = item.content
                        } else if (content != null && content.type == 0) {
                            var content1 = content.text
                            if (content.images.isNotEmpty()) {
                                content1 += getString(R.string.image_text)
                            }
                            it.myContent3 = content1
                        } else if (content != null && content.type != 0) {
                            var typeText = content.typeText
                            it.myContent3 = when(content.type) {
                                1 -> typeText
                                2 -> typeText + getString(R.string.image_text)
                                3 -> typeText + getString(R.string.audio)
                                else -> content.text
                            }
                        }
                    }
                    (holder.adapter as DetailPostAdapter).bindComments(
                        holder = holder,
                        bean = it
                    )
                }
            }
        }
    }

    /**
     * Long-press menu for a post, holding the fragment to reach its private view model, room and
     * domain type.
     */
    class PostLongClickListener(
        private val fragment: PostListFragment
    ) : BaseQuickAdapter.OnItemLongClickListener {
        override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>,
                                     view: View, position: Int): Boolean {
            val dialog = PostOperationDialog()
            // The id is read at press time, so a confirmed delete targets this post even if the
            // list changes before confirmation.
            val pressedPostId = (adapter as DetailPostAdapter).data[position].postId
            val action = fragment.findCommentAction(fragment)
            // Delete is offered to the owner reported by the ancestor, or for any post whose
            // deletable field is 1.
            if (action != null && action.isOwner()) {
                dialog.canDelete = true
            } else {
                if ((adapter as DetailPostAdapter).data[position].deletable == 1) {
                    dialog.canDelete = true
                }
            }
            // Builds the copied text with the same type rules as the comment previews, using the
            // dialog's context for labels. Data is read again when the copy is tapped, and an
            // empty string is copied if no branch matches.
            dialog.onCopyClick = {
                val p = (adapter as DetailPostAdapter).data[position]
                var content: String? =null
                val post = SendPostMessageBody.handleContent(p?.richContent)
                if (post == null && !p?.content.isNullOrEmpty()) {
                    content = p?.content?:""
                } else if (post != null && post.type == 0) {
                    var content1 = post.text ?: ""
                    if (!post.images.isNullOrEmpty()) {
                        content1 += dialog.context?.getString(R.string.image_text)
                    }
                    content = content1
                } else if (post != null && post.type != 0) {
                    var typeText = post.typeText?:""
                    content = when(post.type) {
                        1 -> typeText
                        2 -> typeText + dialog.context?.getString(R.string.image_text)
                        3 -> typeText + dialog.context?.getString(R.string.audio)
                        else -> p?.content ?: ""
                    }
                }
                CommonUtil.copyToClipboard(dialog.requireActivity() as BaseActivity, content ?: "")
                dialog.showToast(R.string.has_copy_to_clipboard)
            }
            // Nothing is sent unless the confirmation returns true; the outcome arrives through
            // the deleteLiveData observer.
            dialog.onDeleteClick = {
                val bookingDialog = BookingDialog()
                bookingDialog.setMessage(fragment.getString(R.string.delete_topic))
                bookingDialog.setOnConfirm { ensure ->
                    if (ensure) {
                        fragment.viewModel?.deletePost(
                            roomId = fragment.roomId,
                            postId = pressedPostId,
                            domainType = fragment.domainType
                        )
                    }
                }
                bookingDialog.showNow(fragment.childFragmentManager, "")
            }
            dialog.showNow(fragment.childFragmentManager, "")
            // Returning true consumes the long press.
            return true
        }
    }

    /**
     * 按指定排序刷新, 刷新完成后回调 onRefreshEnd
     */
    fun refreshDataBy(order: CommentSortOrder,
                      onRefreshEnd: (() -> Unit)? = null) {
        // The callback is stored before refresh so that handleSuccess for this load can call it.
        // The new order also makes the posts observer drop any pages still in flight under the old
        // order.
        this.onRefreshEnd = onRefreshEnd
        refreshOrder = order.value
        refresh()
        showLoading(false)
    }

    /**
     * Later pages always use the plain room request with the current order.
     */
    override fun loadMore() {
        super.loadMore()
        viewModel?.requestPosts(
            roomId = roomId,
            order = refreshOrder,
            pageIndex = pageIndex,
            domainType = domainType
        )
    }

    fun setRoomId(roomId: Long) {
        this.roomId = roomId
    }

    /**
     * The anchored request is used only while queryPostId is still set, meaning until the first
     * non-empty page arrives.
     */
    override fun refresh() {
        super.refresh()
        if (queryPostId != 0L) {
            viewModel?.requestPostsInRoom(
                roomId = roomId,
                postId = queryPostId,
                order = refreshOrder,
                pageIndex = pageIndex,
                domainType = domainType
            )
        } else {
            viewModel?.requestPosts(
                roomId = roomId,
                order = refreshOrder,
                pageIndex = pageIndex,
                domainType = domainType
            )
        }
    }

    override fun getTextColor(): Int = resources.getColor(R.color.white_60alpha)

    /**
     * Forwards the main color to the adapter as well, so rows pick it up.
     */
    override fun onMainColorUpdated(mainColor: Int) {
        super.onMainColorUpdated(mainColor)
        (adapter as DetailPostAdapter).setMainColor(mainColor)
    }

    override fun initView() {
        super.initView()
        if (hasRefresh()) {
            // The load-more view is installed here; adjustLoadMorePadding depends on this type.
            val loadMoreView = CommentsLoadMoreView()
            loadMoreView.setTextColor(getTextColor())
            adapter?.setLoadMoreView(loadMoreView)
        }
        domainType = arguments?.getInt(ActivityConstants.ArgKeys2.keyDomainType, 1) ?: 1
        (rv?.itemAnimator as? SimpleItemAnimator)?.let {
            it.supportsChangeAnimations = false
        }

        // When keyUseSpring is false, the list is moved out of the refresh layout and the refresh
        // layout is removed from the root view. With no arguments, the layout is left as it is.
        if (arguments != null && !requireArguments().getBoolean(ActivityConstants.ArgKeys2.keyUseSpring)) {
            srl.removeView(rv)
            (view as ViewGroup).removeView(srl)
            (view as ViewGroup).addView(rv)
        }
        (adapter as DetailPostAdapter)
            .onTopicLikeClick = { position, item ->
                if (item != null) {
                    // Local state flips first, and the new liked value picks the request. Example:
                    // liked 0 with likeNum 5 becomes liked 1 with 6, and likePost is sent.
                    if (item.liked == 0) {
                        item.likeNum = item.likeNum!! + 1
                        item.liked = 1
                    } else {
                        item.likeNum = item.likeNum!! - 1
                        item.liked = 0
                    }
                    if (item.liked == 1) {
                        viewModel?.likePost(
                            roomId = roomId,
                            postId = item.postId,
                            domainType = domainType
                        )
                    } else {
                        viewModel?.cancelLikePost(
                            roomId = roomId,
                            postId = item.postId,
                            domainType = domainType
                        )
                    }
                    // position comes from the adapter callback and is used as is.
                    this.adapter.notifyItemChanged(position)
                }
            }
        adapter.setOnItemClickListener(
            object: BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>,
                    view: View,
                    position: Int
                ) {
                    onCommentClick((
                            adapter as DetailPostAdapter)
                        .data[position])
                }
            }
        )
        adapter.setOnItemChildClickListener(
            object: BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>,
                    view: View,
                    position: Int
                ) {
                    when(view.id) {
                        R.id.iv_user_avatar -> {
                            openUserProfile(adapter, position)
                        }
                        R.id.iv_comment -> {
                            onCommentClick((
                                    adapter as DetailPostAdapter)
                                        .data[position])
                        }
                        // Opens the comment thread of the tapped post on the ancestor; nothing
                        // happens when no ancestor implements CommentDialogAction.
                        R.id.fl_more_content -> {
                            val action = findCommentAction(this@PostListFragment)
                            if (action != null) {
                                val post = (adapter as DetailPostAdapter)
                                    .data[position]
                                action.showCommentDialog(
                                    post.toComment(),
                                    roomId,
                                    post.postId,
                                    post.commentNum,
                                    domainType = domainType
                                )
                            }
                        }
                    }
                }
            }
        )
        adapter.setOnItemLongClickListener(PostLongClickListener(this))
    }

    override fun createAdapter(): BaseQuickAdapter<TopicListBean.PostsBean, BaseQuickViewHolder> =
        DetailPostAdapter(requireContext(), NORMAL_DETAIL_POST)
            .apply {
                setHeaderAndEmpty(true)
            }

    /**
     * Detaches the adapter so the RecyclerView no longer references it.
     */
    override fun onDestroy() {
        super.onDestroy()
        rv?.adapter = null
    }

    override fun shouldRefreshOnCreate(): Boolean = false

    override fun getEmptyText(): CharSequence {
        return getString(R.string.post_list_empty)
    }

    override fun transformData(list: List<TopicListBean.PostsBean>): List<TopicListBean.PostsBean> {
        return super.transformData(list)
    }

    /**
     * Inserts the post at data index i. Index 0 is treated as a newly published post and is
     * broadcast as [roomId, post] on refresh_post_success.
     */
    fun addPost(
        i: Int,
        toPost: TopicListBean.PostsBean,
        dy: Int = 0
    ) {
        if (i == 0) {
            // 告诉外部发表帖子成功
            LiveEventBus.get().with("refresh_post_success")
                .postValue(arrayOf(roomId, toPost))
        }
        adapter.addData(i, toPost)
        // After layout, if the top item is not fully visible, the list jumps to the first post
        // with offset dy; padding is then recomputed for the new row count.
        rv.post {
            val lmr = rv.layoutManager as LinearLayoutManager
            if (lmr.findFirstCompletelyVisibleItemPosition() != 0) {
                lmr.scrollToPositionWithOffset(
                    adapter.headerLayoutCount,
                    dy
                )
            }
            adjustLoadMorePadding()
        }
    }

    fun addHeaderView2(view: View?) {
        // A null view is ignored rather than passed to the adapter.
        if (view == null) return
        adapter.addHeaderView(view)
    }

    fun buildNickContent(
        nickName: String,
        content: String
    ): SpannableStringBuilder {
        // Uses a full-width colon. Only the nickname gets the pink span: "Ann" and "hi" give
        // "Ann：hi" with the color on characters 0 to 3.
        val nickContent = "$nickName：$content"
        val ssb = SpannableStringBuilder(nickContent)
        val nickContentColor = ForegroundColorSpan(requireActivity().resources.getColor(
            R.color.pink_f6a7d7
        ))
        ssb.setSpan(nickContentColor, 0, nickName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    override fun onLoadFail() {
        super.onLoadFail()
        hideLoading()
    }

    /**
     * Walks up parentFragment recursively. It starts from the parent, so the given fragment is
     * never returned even if it implements the interface. It returns null at the top of the chain.
     */
    fun findCommentAction(fragment: Fragment?): CommentDialogAction? {
        if (fragment == null) {
            return null
        }
        val parent = fragment.parentFragment
        return if (parent is CommentDialogAction) {
            parent
        } else {
            findCommentAction(parent)
        }
    }

    /**
     * 成功获取帖子
     */
    override fun handleSuccess(originList: List<TopicListBean.PostsBean>, hasNext: Boolean?, serverIndex: Int) {
        // Hides loading and fires the refresh callback before any query handling, so the callback
        // sees the new data.
        super.handleSuccess(originList, hasNext, serverIndex)
        hideLoading()
        onRefreshEnd?.let {
            // 刷新完毕回调
            it()
            onRefreshEnd = null
        }
        // Failures in the initial scroll, such as a missing view, are swallowed so the rest of
        // this method still runs.
        runCatching {
            // 查询完毕后, 判断要不要滚动到那一条评论
            scrollToQueryPosition()
        }
        // An empty page returns here, so the query ids and scrollOnInit are left unchanged and the
        // next refresh stays anchored.
        if (originList.size == 0) {
            return
        }
        rv.post {
            // Lists with more than 10 items skip the padding estimate.
            if (adapter.data.size > 10) { return@post } // 超了不用往下拉了
            adjustLoadMorePadding()
        }
        // After 100ms, the dialog opens on the first post of the anchored page, with
        // tmpQueryCommentsId as the comment to target.
        if (queryCommentsId != 0L) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (originList.isEmpty()) {
                    TrendLog.e("postlistfragment", "error orignal list is empty")
                    return@postDelayed
                }
                val action = findCommentAction(this)
                if (action != null) {
                    val post = originList[0]
                    action.showCommentDialog(
                        post.toComment(),
                        roomId,
                        post.postId,
                        post.commentNum, tmpQueryCommentsId,
                        domainType = domainType
                    )
                }
                // The keyboard event carries the query comment id on this path.
                if (showKeyboard) {
                    LiveEventBus.get()
                        .with("show_keyboard")
                        .postValue(tmpQueryCommentsId)
                    showKeyboard = false
                }
                // Cleared so that a later success does not reuse the old id.
                tmpQueryCommentsId = 0
            }, 100)
        } else if (queryPostId != 0L) {
            rv?.post {
                // 刷新成功后, 用来滚动到指定帖子
                scrollToPost(tmpQueryPostId)
                val adapter = rv.adapter as DetailPostAdapter
                var post: TopicListBean.PostsBean? = null
                // The last post with the query id is kept. If none is found, show_keyboard
                // receives null.
                adapter.data.forEachIndexed { index, it ->
                    if (it.postId == tmpQueryPostId) {
                        post = it
                    }
                }
                if (showKeyboard) {
                    LiveEventBus.get().with("show_keyboard").postValue(post?.toComment())
                    showKeyboard = false
                }
                tmpQueryPostId = 0
            }
        }
        // Resetting the ids makes later refreshes plain room loads; the tmp copies still serve the
        // posted blocks above.
        queryCommentsId = 0
        queryPostId = 0
        // Marks the first scroll as done, so scrollToQueryPosition becomes a no-op from now on.
        scrollOnInit = true
    }

    override fun hasRefresh(): Boolean = true

    override fun getLayoutId(): Int = R.layout.fragment_detail_topics

    override fun getPageName(): String = "PostListFragment"
}
