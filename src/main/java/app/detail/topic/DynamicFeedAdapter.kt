/*
 * Binds a multi-type RecyclerView feed whose rows are either activity entries (DynamicFeed) or
 * strips of topics (MomentTopicList), with one layout per item type and one binding path per entry
 * sourceType. convert dispatches to bindFeed or to a topic binder. bindFeed resets per-row views,
 * then bindActionButton routes to bindContent for posts, comments and likes, or to the room
 * binders for rooms and audio. Row state lives on the model objects (like counts, isLoading,
 * parsed rich content, audio isPlaying), so click handlers and LiveEventBus observers change the
 * models and then call notifyItemChanged to rebind. The context must be a BaseActivity, which
 * supplies the CommentViewModel and the lifecycle for the observers, and one ExoAudioPlayer and
 * one pair of topic adapters serve every row.
 */
package app.detail.topic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.api.restapi.model.MomentTopicList
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import com.valtemex.melody.weiget.loadingbutton.LoadingButton
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView
import com.valtemex.melody.weiget.ui.home.DynamicMultiPicView

import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils

import app.api.ActivityConstants
import app.api.MessageTypeHelper
import viewmodel.detail.requests.CommentViewModel

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.api.ActivityConstants.ArgKeys2
import app.api.ActivityConstants.AppConfig
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.utils.media.voice.ExoListener
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import kotlinx.coroutines.Dispatchers

/**
 * The property initializers cast context to BaseActivity and LifecycleOwner, so constructing this
 * adapter with any other Context throws ClassCastException at construction time.
 */
class DynamicFeedAdapter constructor(val context: Context) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, ArrayList()) {

    /**
     * Voice bubble width bounds in pixels. bindVoiceMessage grows the bubble from the minimum by a
     * fixed step per second of audio, which reaches the maximum at 60 seconds.
     */
    private var mMinVoiceLayoutWidth = DensityUtils.dp(130)
    private var mMaxVoiceLayoutWidth = DensityUtils.dp(250)

    /**
     * Suffixes that resolveText appends after the type hint: the image one for body type 2 and the
     * voice one for types 3 and 4.
     */
    private var imagePrefix = StringManifest.toXmlString(R.string.image_prefix)
    private var voicePrefix = StringManifest.toXmlString(R.string.audio_prefix)
    /**
     * Width handed to DynamicMultiPicView. bindContent replaces this initial value on every row
     * that has images, so it holds the width computed for the last such row bound.
     */
    var totalImageWidth = DisplayUtil.getScreenWidth(context) - DensityUtils.dp(106)

    val clickTypeItem = "item"
    val clickTypeButton = "button"
    val clickTypeAvatar = "avatar"

    /**
     * Comes from the hosting activity's ViewModelProvider, so it is the CommentViewModel of that
     * activity's scope. toggleLike sends like and unlike requests through it.
     */
    public var viewModel: CommentViewModel =
            (context as BaseActivity).run {
                ViewModelProvider(this).get(CommentViewModel::class.java)
            }

    /**
     * Single instances shared by every topic row. bindHorizontalTopics and bindVerticalTopics
     * attach these same adapters to each row's RecyclerView and swap in new data when the bound
     * list differs.
     */
    val horizontalAdapter = TopicHorizontalAdapter(context)
    val verticalAdapter = TopicVerticalAdapter(context)
    /**
     * One player for the whole feed. Its PauseListener clears the playing flag on any row marked
     * as playing.
     */
    val player: ExoAudioPlayer = ExoAudioPlayer(context)

    /**
     * Last job started by startAudioPlayback. Each call overwrites this reference.
     */
    var playingJob: Job? = null


    /**
     * Fallback main colours. bindContent and the room click handlers call random() on this list
     * whenever the model has no colour, so the chosen colour can change on each bind or click.
     */
    val randomColorList = listOf(
            Color.parseColor("#689FBA"),
            Color.parseColor("#C6B5D6"),
            Color.parseColor("#9FAA9A"),
            Color.parseColor("#7BBDA3"),
            Color.parseColor("#9FAA9A"),
            Color.parseColor("#CA793E"),
            Color.parseColor("#DDB3E1")
    )

    /**
     * Placed between a comment's own text and the quoted target in buildReplyText.
     */
    private val replySeparator = " //"


    /**
     * Values matched against MultiItemEntity.type in convert; init registers a layout for each
     * one.
     */
    companion object {
        const val TYPE_DYNAMIC = 1
        const val TYPE_VERTICAL = 2
        const val TYPE_HORIZON = 3
    }

    /**
     * The pause listener is attached before any row can start playback, so every pause of the
     * shared player reaches PauseListener.
     */
    init {
        player.setExoListener(PauseListener())
        addItemType(TYPE_HORIZON, R.layout.item_home_dynamic_hori_topic)
        addItemType(TYPE_VERTICAL, R.layout.item_home_dynamic_vertical_topic)
        addItemType(TYPE_DYNAMIC, R.layout.item_home_dynamic_feed)

        // 订阅点赞/取消点赞事件、创建/删除评论事件，更新UI
        LiveEventBus.get().with("dynamic_like").observe(context as BaseActivity, object : LiveEventBus.EventObserver<Any>() {
            // Each of the four observers in this block expects a Long moment id and ignores any
            // other payload. Each one walks every item, adjusts the counts on the moment whose
            // momentId matches, and redraws that row. The first two observe through the context as
            // a BaseActivity, the last two as a LifecycleOwner; either way they follow the
            // activity lifecycle.
            override fun onChanged(value: Any?) {
                // If several items carry the same moment id, every one of them is updated and
                // redrawn.
                if (value is Long) {
                    data.forEachIndexed { index, multiItemEntity ->
                        if (multiItemEntity is DynamicFeed) {
                            if (multiItemEntity.moment?.momentId == value) {
                                multiItemEntity.moment?.let {
                                    // Counts up and marks the moment liked, the same local change
                                    // that toggleLike makes on the row that was tapped.
                                    it.likeNum += 1
                                    it.liked = true
                                }
                                // index is the position in data with no header offset added,
                                // unlike PauseListener, which adds headerLayoutCount.
                                notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        })
        // Reverse of dynamic_like: decrements likeNum and clears liked on the matching moment.
        LiveEventBus.get().with("dynamic_unlike").observe(context as BaseActivity, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(value: Any?) {
                if (value is Long) {
                    data.forEachIndexed { index, multiItemEntity ->
                        if (multiItemEntity is DynamicFeed) {
                            if (multiItemEntity.moment?.momentId == value) {
                                multiItemEntity.moment?.let {
                                    it.likeNum -= 1
                                    it.liked = false
                                }
                                notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        })
        // A comment was created on a moment, so ideaNum grows by one.
        LiveEventBus.get().with("dynamic_post").observe(context as LifecycleOwner, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(value: Any?) {
                if (value is Long) {
                    data.forEachIndexed { index, multiItemEntity ->
                        if (multiItemEntity is DynamicFeed) {
                            if (multiItemEntity.moment?.momentId == value) {
                                multiItemEntity.moment?.let {
                                    it.ideaNum += 1
                                }
                                notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        })
        // A comment was deleted, so ideaNum drops by one; once it reaches 0, hideZeroCounts blanks
        // the counter on the rebind.
        LiveEventBus.get().with("dynamic_post_delete").observe(context as LifecycleOwner, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(value: Any?) {
                if (value is Long) {
                    data.forEachIndexed { index, multiItemEntity ->
                        if (multiItemEntity is DynamicFeed) {
                            if (multiItemEntity.moment?.momentId == value) {
                                multiItemEntity.moment?.let {
                                    it.ideaNum -= 1
                                }
                                notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends the request that matches the current state, then flips the local model right away
     * without waiting for a response. For example, a liked moment with 5 likes sends unlike and
     * becomes unliked with 4, and the row is redrawn. A feed without a moment returns without
     * doing anything.
     */
    private fun toggleLike(dynamicFeed: DynamicFeed, helper: BaseQuickViewHolder) {
        val reqMoment = dynamicFeed.moment ?: return
        // The state is read here, before the local flip below, so that the request sent matches
        // the state the user saw.
        if (reqMoment.liked.not()) {
            // 点赞之前
            viewModel.likeMoment(reqMoment.momentId)
        } else {
            viewModel.unlikeMoment(reqMoment.momentId)
        }

        // 点赞
        if (reqMoment.liked) {
            // 取消点赞
            reqMoment.let {
                it.likeNum -= 1
                it.liked = false
            }
        } else {
            reqMoment?.let {
                it.likeNum += 1
                it.liked = true
            }
        }
        // layoutPosition is the holder's position in the RecyclerView, so any header rows are
        // already counted.
        notifyItemChanged(helper.layoutPosition)
    }

    /**
     * Blanks a counter equal to 0 instead of showing the number; a missing moment counts as 0. It
     * must run after bindFeed writes the formatted counts, because it overwrites them.
     */
    private fun hideZeroCounts(helper: BaseQuickViewHolder, dynamicFeed: DynamicFeed) {
        (dynamicFeed.moment?.likeNum ?: 0L).let {
            if (it == 0L) {
                helper.itemView.findViewById<TextView>(R.id.tv_like_num).text = ""
            }
        }
        (dynamicFeed.moment?.ideaNum ?: 0L).let {
            if (it == 0L) {
                helper.itemView.findViewById<TextView>(R.id.tv_comment_count).text = ""
            }
        }
    }

    /**
     * Binds a DynamicFeed row; a null helper draws nothing. First it hides views that only some
     * sourceTypes use (the add icon and the author badge), so a recycled holder starts clean. Then
     * bindActionButton fills the content and the button. The moment-specific parts follow: counts,
     * like heart, pin and topic.
     */
    private fun bindFeed(helper: BaseQuickViewHolder?, item: MultiItemEntity) {
        // convert routes only TYPE_DYNAMIC items here; the cast throws for any other class.
        val dynamicFeed = item as DynamicFeed

        helper?.run {
            itemView.findViewById<ImageView>(R.id.iv_add)?.run {
                visibility = View.GONE
            }

            // Hidden before bindActionButton so that bindContent can show it again for users with
            // authType 1.
            itemView.findViewById<ImageView>(R.id.iv_wip).run {
                visibility = View.GONE
            }
            bindActionButton(this, dynamicFeed)
            itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).reset()
        }

        dynamicFeed.moment?.let { reqMoment ->
            helper?.run {
                itemView.findViewById<TextView>(R.id.tv_like_num)?.run {
                    // simplifyNumber formats the raw count; a count of zero is blanked afterwards
                    // by hideZeroCounts.
                    text = (NumberUtils.simplifyNumber(reqMoment.likeNum))
                }
            }

            helper?.run {
                itemView.findViewById<TextView>(R.id.tv_comment_count)?.run {
                    text = (NumberUtils.simplifyNumber(reqMoment.ideaNum))
                }
            }

            // 是否点赞用户
            helper?.run {
                // The heart icon and the colour of the like count both come from reqMoment.liked,
                // so both show the state that toggleLike just flipped.
                itemView.findViewById<ImageFilterView>(R.id.iv_flower)?.run {
                    setImageResource(
                            if (reqMoment.liked) {
                                this@DynamicFeedAdapter.context.resources.getColor(R.color.text_color_send_B4BAC0).let { color ->
                                    itemView.findViewById<TextView>(R.id.tv_like_num)?.setTextColor(color)
                                }
                                R.mipmap.icon_heart_sel
                            } else {
                                this@DynamicFeedAdapter.context.resources.getColor(R.color.text_color_727580).let { color ->
                                    itemView.findViewById<TextView>(R.id.tv_like_num)?.setTextColor(color)
                                }
                                R.mipmap.icon_heart_unsel
                            }
                    )
                }
            }

            helper?.run {
                // The pin icon shows only for feeds flagged top.
                itemView.findViewById<ImageView>(R.id.iv_top)?.run {
                    visibility = if (dynamicFeed.top) View.VISIBLE else View.GONE
                }
            }

            // 点赞监听
            helper?.run {
                // The listener is set again on every bind, so it captures the current dynamicFeed
                // and holder.
                itemView.findViewById<View>(R.id.v_flower_click)?.run {
                    setOnSingleClickListenerWithAnim {
                        toggleLike(dynamicFeed, helper)
                    }
                }

            }

            helper?.run {
                // A tap navigates only when the moment has a topic; the block at the end of this
                // method hides the strip otherwise.
                itemView.findViewById<LinearLayout>(R.id.ll_topic_view)?.apply {
                    setOnSingleClickListener {
                        // 查看话题详情
                        dynamicFeed.moment?.topic?.let {
                            Routers.toMainTopicActivity(this@DynamicFeedAdapter.context, it.id)
                        }
                    }
                }
            }

            helper?.run {
                hideZeroCounts(this, dynamicFeed)

                itemView.findViewById<MentionEmojiTextView>(R.id.tv_content)?.apply {
                    // Caps the body at five lines on every bind, after bindContent has set the
                    // text.
                    maxLines = 5
                }
            }
        }

        // This block also runs when moment is null; the topic is then null and the topic strip is
        // hidden.
        helper?.run {
            if (this.itemView != null) {
                if (dynamicFeed.moment?.topic != null) {
                    itemView.findViewById<LinearLayout>(R.id.ll_topic_view).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_topic_view).text = dynamicFeed.moment?.topic?.name
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_topic_view).visibility = View.GONE
                }
            }
        }
    }

    /**
     * The first bind of a row's RecyclerView attaches a horizontal LinearLayoutManager, the shared
     * horizontalAdapter and the list. Later binds reload data only when the list differs from what
     * the adapter holds. The item click listener is replaced on every bind, so it indexes into the
     * MomentTopicList of the current row.
     */
    private fun bindHorizontalTopics(helper: BaseQuickViewHolder?, item: MultiItemEntity) {
        val reqTopics = item as MomentTopicList
        helper?.run {
            if (this.itemView != null) {
                if (itemView.findViewById<RecyclerView>(R.id.rv_hor).adapter == null) {
                    itemView.findViewById<RecyclerView>(R.id.rv_hor).layoutManager =
                        LinearLayoutManager(this.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                    itemView.findViewById<RecyclerView>(R.id.rv_hor).adapter = horizontalAdapter
                    horizontalAdapter.setNewData(reqTopics.list)
                }
                // != compares with equals, so a distinct but equal list is not reloaded.
                if (horizontalAdapter.data != reqTopics.list) {
                    horizontalAdapter.setNewData(reqTopics.list)
                }
                horizontalAdapter.setOnItemClickListener(TopicItemClick(itemView, this@DynamicFeedAdapter, reqTopics))
            }
        }
    }

    /**
     * Same flow as bindHorizontalTopics, with a vertical layout, the shared verticalAdapter and
     * TopicItemClickListener.
     */
    private fun bindVerticalTopics(helper: BaseQuickViewHolder?, item: MultiItemEntity) {
        val reqTopics = item as MomentTopicList
        helper?.run {
            if (this.itemView != null) {
                if (itemView.findViewById<RecyclerView>(R.id.rv_ver).adapter == null) {
                    itemView.findViewById<RecyclerView>(R.id.rv_ver).layoutManager =
                            LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
                    itemView.findViewById<RecyclerView>(R.id.rv_ver).adapter = verticalAdapter
                    verticalAdapter.setNewData(reqTopics.list)
                }
                if (verticalAdapter.data != reqTopics.list) {
                    verticalAdapter.setNewData(reqTopics.list)
                }
                verticalAdapter.setOnItemClickListener(TopicItemClickListener(itemView, this@DynamicFeedAdapter, reqTopics))
            }
        }
    }

    /**
     * Routes by sourceType. Post, comment and like entries all use bindContent and differ only in
     * the button label: write comment, reply, or see. Types 20 to 23 go to the room binders. Any
     * other sourceType changes no view, so the holder keeps what it showed before, apart from what
     * bindFeed reset.
     */
    private fun bindActionButton(helper: BaseQuickViewHolder, item: DynamicFeed) {
        when (item.sourceType) {
            1, // 发布了灵感
            2, // 评论了灵感
            4, // 点赞了灵感
            6, // 点赞了评论
            30, // 发布了动态
            31 -> { // 点赞了动态
                bindContent(helper, item)
                helper.itemView.findViewById<LoadingButton>(R.id.tv_btn)?.buttonText = context.getString(R.string.write_comment)
            }
            3 -> {
                // 评论了你的灵感
                bindContent(helper, item)
                helper.itemView.findViewById<LoadingButton>(R.id.tv_btn)?.buttonText = context.getString(R.string.reply_comment)
            }
            5, // 点赞了你的灵感
            7, // 点赞了你的评论
            32 -> { // 点赞了你的动态
                bindContent(helper, item)
                helper.itemView.findViewById<LoadingButton>(R.id.tv_btn)?.buttonText = context.getString(R.string.see)
            }
            20,
            21 -> {
                // 新建房间
                bindRoomItem(helper, item)
            }
            // 22 takes the header from the user (isColumn false) and 23 takes it from the column
            // (isColumn true).
            22 -> {
                // 回放更新
                bindRoomAudioItem(helper, item, false)
            }
            23 -> {
                // 音频更新
                bindRoomAudioItem(helper, item, true)
            }
        }
    }


    /**
     * Fills a post or comment row: header, parsed rich body, text, images and voice, then colours
     * and click handlers. It also resets the loading spinner and the button alpha, which
     * bindRoomItem may have changed on a recycled holder.
     */
    private fun bindContent(helper: BaseQuickViewHolder, dynamicFeed: DynamicFeed) = with(helper) {
        itemView.findViewById<LoadingButton>(R.id.tv_btn).hideLoading()

        itemView.findViewById<TextView>(R.id.tv_time_and_more).text = TimeUtils.getTimeBefore(dynamicFeed.sourceTime)

        itemView.findViewById<LinearLayout>(R.id.fl_btn).alpha = 1f

        itemView.findViewById<TextView>(R.id.tv_title)?.text = dynamicFeed.user?.nickname

        // An entry with an idea (a comment) uses the idea's content; all others use the moment's
        // content. Parsed bodies are cached on the model (idea.richContent,
        // moment.richContentBody), so handleContent runs once per model unless it returns null.
        val richBody = if (dynamicFeed.idea != null) {
            //评论要回灵感的结构内容
            if (dynamicFeed.idea.commentContent == null) {
                dynamicFeed.idea.commentContent = dynamicFeed.idea.postContent
                dynamicFeed.idea.postContent = null
            }
            dynamicFeed.idea.richContent ?: SendPostMessageBody.handleContent(dynamicFeed.idea.commentContent)
                    ?.also {
                        dynamicFeed.idea.richContent = it
                    }
        } else {
            dynamicFeed.moment?.richContentBody ?: SendPostMessageBody.handleContent(dynamicFeed.moment?.richContent)
                    ?.also {
                        dynamicFeed.moment?.richContentBody = it
                    }
        }


        var hasContent = false


        // All three content views start hidden, and each branch below shows only what the body
        // contains.
        itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.GONE
        itemView.findViewById<DynamicMultiPicView>(R.id.iv_img).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.fl_voice_container).visibility = View.GONE

        // Type 0 is plain text. Any other type takes the typeText branch. A type-0 moment shows
        // its text when the text is non-empty.
        if ((richBody?.type ?: 0) == 0) {
            if (!richBody?.text.isNullOrEmpty()) {
                itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE
                if (dynamicFeed.idea == null) {
                    itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).text = richBody?.text
                }else {
                    itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).text = buildReplyText(dynamicFeed)
                }
                itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).setMentionUsersAndMoreClickSpans(richBody?.atUsers)
                hasContent = true
            }
        }else {
            // In this branch hasContent becomes true even when typeText is empty; the text view
            // then stays hidden even though its text is set.
            if (richBody?.typeText.isNullOrEmpty().not()) {
                itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE
            }

            if (dynamicFeed.idea == null) {
                itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).text = richBody?.typeText
            } else {
                itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).text = buildReplyText(dynamicFeed)
            }
            itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).setMentionUsersAndMoreClickSpans(richBody?.atUsers)
            hasContent = true
        }

        if (richBody?.images.isNullOrEmpty().not()) {
            itemView.findViewById<DynamicMultiPicView>(R.id.iv_img).visibility = View.VISIBLE
            // Screen width minus a margin chosen by image count. On a 1080 px screen at density 3,
            // dp(103) is 309 px, so one or three images get 771 px. Five or more images subtract 0
            // and get the full screen width.
            totalImageWidth = DisplayUtil.getScreenWidth(itemView.context) -
                    when (richBody?.images?.size) {
                        1, 3 -> DensityUtils.dp(103)
                        2, 4 -> DensityUtils.dp(131)
                        else -> 0
                    }
            // bindImages receives the width just computed. The top margin below is 12 dp only when
            // a voice bubble follows the images, otherwise 0.
            itemView.findViewById<DynamicMultiPicView>(R.id.iv_img)?.bindImages(totalImageWidth, richBody?.images)
            (itemView.findViewById<DynamicMultiPicView>(R.id.iv_img).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    if (richBody?.audiosV2.isNullOrEmpty().not()) DensityUtils.dp(12) else 0
            hasContent = true
        }

        if (richBody?.audiosV2.isNullOrEmpty().not()) {
            // richBody is non-null here because audiosV2 was just found to be non-empty.
            bindVoiceMessage(richBody!!, this)
            hasContent = true
        }


        // When nothing was shown and MessageTypeHelper does not support the type, a fallback
        // message is shown. A supported type with no content leaves the row body empty.
        if (hasContent.not()) {
            // 都没有，unknown_message
            if (MessageTypeHelper.isSupportedType(richBody?.type ?: 0).not()) {
                itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE
                itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).text = itemView.context.getString(R.string.msg_can_not_handle)
            }
        }

        // An idea with domainType 1 takes the room's colour; all other entries take the moment's
        // colour. Either value passes through deepenMainColor and then handleMainColor, and the
        // result goes to the detail click handlers below.
        val mainColor = if (dynamicFeed.idea != null && dynamicFeed.idea.domainType == 1) {
            BitmapUtil.handleMainColor(BitmapUtil.deepenMainColor(dynamicFeed.room?.mainColor ?: randomColorList.random()))
        } else {
            BitmapUtil.handleMainColor(BitmapUtil.deepenMainColor(dynamicFeed.moment?.mainColor ?: randomColorList.random()))
        }


        itemView.findViewById<ImageView>(R.id.iv_wip)?.run {
            // The author badge shows only for authType 1.
            visibility = if (dynamicFeed.user?.authType == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        itemView.findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(dynamicFeed.user?.avatar)



        // Each bind builds new handler objects that hold the current row view, adapter, feed and
        // holder (this@with is helper).
        itemView.findViewById<ImageView>(R.id.d_avatar)?.setOnSingleClickListenerWithAnim(AvatarClickListener(itemView, this@DynamicFeedAdapter, dynamicFeed, this@with))

        itemView.findViewById<LinearLayout>(R.id.fl_btn).setOnSingleClickListenerWithAnim(IdeaDetailClickListener(itemView, mainColor, this@DynamicFeedAdapter, dynamicFeed, this@with))

        // A tap on the row body goes to PostDetailClickListener, with the same colour as the
        // button.
        itemView.setOnSingleClickListener(PostDetailClickListener(itemView, mainColor, this@DynamicFeedAdapter, dynamicFeed, this@with))
    }

    /**
     * Marks the end of playback by time alone: the job only waits for the audio duration, in
     * milliseconds, on the main dispatcher.
     */
    fun startAudioPlayback(data: SendPostMessageBody.Audio, position: Int) {
        playingJob = GlobalScope.launch(Dispatchers.Main) {
            // 按语音时长计时
            delay(data.duration.toLong())
        }

        // The completion handler runs both when the wait ends and when the job is cancelled.
        // Either way it clears isPlaying and redraws the row at position.
        playingJob?.invokeOnCompletion {
            data.isPlaying = false
            notifyItemChanged(position)
        }
    }

    /**
     * Binds a new-room entry (sourceType 20 or 21). The header comes from the user, or from the
     * column when there is no user, and the room description is the text. The button's label, icon
     * and alpha follow isLoading, isBookable and booked.
     */
    fun bindRoomItem(helper: BaseQuickViewHolder, item: DynamicFeed) {

        helper.itemView.findViewById<DynamicMultiPicView>(R.id.iv_img)?.visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.fl_voice_container)?.visibility = View.GONE
        helper.itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE

        // Boxed flag captured by UserOrColumnClick. It is true when the feed has a user, so an
        // avatar tap opens the user page; otherwise it opens the column page.
        val isUserOfRoom = Ref.BooleanRef()
        isUserOfRoom.element = false
        if (item.user != null) {
            helper.itemView.findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(item.user?.avatar)
            helper.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.user?.nickname

            isUserOfRoom.element = true
        } else {
            helper.itemView.findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(item.column?.columnAvatar)
            helper.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.column?.columnName
        }

        helper.itemView.findViewById<TextView>(R.id.tv_time_and_more).text = TimeUtils.getTimeBefore(item.sourceTime)
        helper.itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).text = item.room?.description

        // 根据状态更改文案
        if (item.isLoading) {
            // isLoading is set by AppointRoomClick. While it is true the spinner shows and the add
            // icon is hidden, and the bookable branches below change only the icon image, so a
            // loading row keeps its icon hidden.
            helper.itemView.findViewById<LoadingButton>(R.id.tv_btn).showLoading()
            helper.itemView.findViewById<ImageView>(R.id.iv_add)?.run {
                visibility = View.GONE
            }
        } else {
            helper.itemView.findViewById<LoadingButton>(R.id.tv_btn).hideLoading()
            helper.itemView.findViewById<ImageView>(R.id.iv_add)?.run {
                visibility = View.VISIBLE
            }
        }
        val reqRoom = item.room
        // Bookable and booked gives the book label, the tick icon and 0.6 alpha. Bookable and not
        // booked gives the book label, the add icon and full alpha. Not bookable gives the join
        // label with no icon.
        if (reqRoom?.isBookable() == true) {
            if (reqRoom?.booked == true) {
                helper.itemView.findViewById<LoadingButton>(R.id.tv_btn).buttonText = helper.itemView.context.getString(R.string.book)
                helper.itemView.findViewById<ImageView>(R.id.iv_add)?.setImageResource(R.mipmap.icon_small_tick)

                helper.itemView.findViewById<LinearLayout>(R.id.fl_btn).alpha = 0.6f
            } else {
                helper.itemView.findViewById<ImageView>(R.id.iv_add)?.setImageResource(R.mipmap.icon_small_add)
                helper.itemView.findViewById<LoadingButton>(R.id.tv_btn).buttonText = helper.itemView.context.getString(R.string.book)
                helper.itemView.findViewById<LinearLayout>(R.id.fl_btn).alpha = 1f
            }
        } else {
            helper.itemView.findViewById<LoadingButton>(R.id.tv_btn).buttonText = helper.itemView.context.getString(R.string.join_and_chat)
            helper.itemView.findViewById<LinearLayout>(R.id.fl_btn).alpha = 1f
            helper.itemView.findViewById<ImageView>(R.id.iv_add)?.run {
                visibility = View.GONE
            }
        }

        // A plain click listener rather than the single-click helper, so repeated taps reach
        // AppointRoomClick, which checks isLoading itself.
        helper.itemView.findViewById<LinearLayout>(R.id.fl_btn).setOnClickListener(AppointRoomClick(helper.itemView, this, item))//预约按钮

        helper.itemView.findViewById<ImageView>(R.id.d_avatar)?.run {
            setOnSingleClickListenerWithAnim(UserOrColumnClick(helper.itemView, isUserOfRoom, this@DynamicFeedAdapter, item))
        }

        // 房间详情
        helper.itemView.setOnSingleClickListener(RoomDetailClick(helper.itemView, this@DynamicFeedAdapter, item))

    }

    /**
     * Binds a playback entry (isColumn false, sourceType 22) or an audio entry (isColumn true,
     * sourceType 23). It clears leftover media and loading state, shows the audio description,
     * labels the button play, and takes the header from the column or from the user.
     */
    fun bindRoomAudioItem(helper: BaseQuickViewHolder, item: DynamicFeed, isColumn: Boolean) {

        helper.itemView.findViewById<LoadingButton>(R.id.tv_btn).hideLoading()
        helper.itemView.findViewById<DynamicMultiPicView>(R.id.iv_img)?.visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.fl_voice_container)?.visibility = View.GONE
        helper.itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE
        helper.itemView.findViewById<LinearLayout>(R.id.fl_btn).alpha = 1f

        helper.itemView.findViewById<TextView>(R.id.tv_time_and_more).text = TimeUtils.getTimeBefore(item.sourceTime)
        helper.itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).text = item.roomAudio?.description
        helper.itemView.findViewById<LoadingButton>(R.id.tv_btn).buttonText = helper.itemView.context.getString(R.string.play)

        // The play button opens the music page through AudioListClick; a tap on the row body opens
        // the column page through ColumnClick.
        helper.itemView.findViewById<LinearLayout>(R.id.fl_btn).setOnSingleClickListenerWithAnim(AudioListClick(helper.itemView, this, item, helper))

        helper.itemView.findViewById<ImageView>(R.id.d_avatar)?.run {
            setOnSingleClickListenerWithAnim(AudioColumnClick(helper.itemView, this@DynamicFeedAdapter, item, helper))
        }

        helper.itemView.setOnSingleClickListener(ColumnClick(helper.itemView, this@DynamicFeedAdapter, item, helper))

        // The avatar is given a listener again here, depending on isColumn. Column entries open
        // the column page with the dynamic-feed tracking source; all others open the user page.
        if (isColumn) {
            helper.itemView.findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(item.column?.columnAvatar)
            helper.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.column?.columnName
            helper.itemView.findViewById<ImageView>(R.id.d_avatar)?.setOnSingleClickListenerWithAnim {
                item.column?.let {
                    Routers.toColumnActivity(context as Activity, it.columnId, trackingSource = ActivityConstants.COLUMN_ACTIVITY_FROM_DYNAMIC_FEED)
                }
            }
        } else {
            helper.itemView.findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(item.user?.avatar)
            helper.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.user?.nickname

            helper.itemView.findViewById<ImageView>(R.id.d_avatar)?.setOnSingleClickListenerWithAnim {
                item.user?.let {
                    Routers.toMatureUserActivity(context as Activity, it.userId)
                }
            }
        }
    }

    /**
     * Shows only the first entry of audiosV2 as a bubble. With no audio the container is hidden
     * and nothing else changes.
     */
    @SuppressLint("SetTextI18n")
    fun bindVoiceMessage(richBody: SendPostMessageBody?, helper: BaseQuickViewHolder?) {
        if ((richBody?.audiosV2?.size ?: 0) == 0) {
            helper?.run {
                itemView.findViewById<LinearLayout>(R.id.fl_voice_container).visibility = View.GONE
            }
            return
        }

        helper?.run {
            helper.itemView.findViewById<LinearLayout>(R.id.fl_voice_container).visibility = View.VISIBLE
            richBody!!.audiosV2[0].also { audio: SendPostMessageBody.Audio ->
                val timeInMillis = audio.duration
                // 按时长在最小和最大宽度之间计算
                val itemWidth: Long = mMinVoiceLayoutWidth + ((mMaxVoiceLayoutWidth - mMinVoiceLayoutWidth) / 60) * timeInMillis / 1000L

                // itemWidth is min + ((max - min) / 60) * ms / 1000, evaluated left to right. With
                // whole-number pixels at density 1, min 130 and max 250 give a step of 2 per
                // second, so 30000 ms gives 130 + 2 * 30000 / 1000 = 190 px.
                helper.itemView.findViewById<LinearLayout>(R.id.fl_voice_container).layoutParams.width = itemWidth.toInt()
                // The shown seconds are truncated: 45900 ms displays as 45 followed by the seconds
                // mark.
                helper.itemView.findViewById<TextView>(R.id.tv_voice_timer).text = "${timeInMillis / 1000L}″"

                // The icon and the Lottie animation follow the model's isPlaying flag. When not
                // playing, the animation is paused and reset to progress 0, so a recycled bubble
                // shows the start frame.
                if (richBody.audiosV2[0].isPlaying) {
                    helper.itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_voice_pause)
                    helper.itemView.findViewById<LottieAnimationView>(R.id.lav)?.let {
                        it.playAnimation()
                    }
                } else {
                    helper.itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.ic_voice_play)
                    helper.itemView.findViewById<LottieAnimationView>(R.id.lav)?.let {
                        it.pauseAnimation()
                        it.progress = 0f
                    }
                }

                // 监听点击时间，加/减载中和播放状态
                helper.itemView.findViewById<LinearLayout>(R.id.fl_voice_container).setOnSingleClickListener(VoicePlayClickListener(helper, audio, this@DynamicFeedAdapter, richBody))
            }
        }
    }

    /**
     * Builds the quoted text of a reply target. When both arguments are null it logs and returns
     * an empty string. A parsed body of type 0 gives its text, plus the image marker when it has
     * images. A non-zero type gives typeText alone for type 1, typeText plus imagePrefix for type
     * 2, typeText plus voicePrefix for types 3 and 4, and the body's text for any other type.
     */
    private fun resolveText(content: String?, richContent: SendPostMessageBody?): Any? {
        if (content == null && richContent == null) {
            TrendLog.e("getFinalText", "all null!")
            return ""
        }
        var text = richContent?.text ?: ""
        // The raw content is returned only when there is no parsed body and content is non-empty;
        // with neither, the else path below yields the empty text.
        return if (richContent != null || content.isNullOrEmpty()) {
            if (richContent != null && richContent.type == 0) {
                text = (richContent.text ?: "")
                if (richContent.images.isNullOrEmpty().not()) {
                    text += "[图片]"
                }
                text
            } else {
                if (richContent != null && richContent.type != 0) {
                    val body = richContent

                    val hintText = body.typeText ?: ""
                    when (body.type) {
                        1 -> {
                            hintText
                        }
                        2 -> {
                            hintText + imagePrefix
                        }
                        3,
                        4 -> {
                            hintText + voicePrefix
                        }
                        else -> body.text ?: ""
                    }
                } else {
                    text
                }
            }
        } else {
            content
        }
    }

    /**
     * Builds own text, separator, reply label, nickname, full-width colon and resolved target. For
     * example, own text "agreed" replying to nickname N whose comment was "hi" gives "agreed //",
     * the label, then "N：hi". Without a comment target it quotes the post being commented on;
     * without either, it shows the comment's own content alone.
     */
    private fun buildReplyText(dynamicFeed: DynamicFeed): CharSequence {
        return StringBuilder().apply {
            dynamicFeed.idea?.run {
                // A replyTo of 0L or an empty replyToContent falls through to the post branch. The
                // target's parsed body is cached on the idea the first time it is needed.
                if (replyTo != 0L && !replyToContent.isNullOrEmpty()) {
                    // 回复评论
                    if (replyToRichContent == null) {
                        replyToRichContent = SendPostMessageBody.handleContent(replyToContent)
                    }
                    append(richContent?.text)
                    append(replySeparator)

                    append(context.getString(R.string.reply_))
                    append(replyToNickname)
                    append("：")
                    append(resolveText(replyToContent, replyToRichContent))
                } else if (!postContent.isNullOrEmpty()) {
                    // 回复灵感
                    if (postRichContent == null) {
                        postRichContent = SendPostMessageBody.handleContent(postContent)
                    }
                    append(richContent?.text)
                    append(replySeparator)

                    append(context.getString(R.string.reply_))
                    append(postNickname)
                    append("：")
                    append(resolveText(postContent, postRichContent))
                } else {
                    append(resolveText(commentContent, richContent))
                }
            }
        }
    }

    /**
     * Gives a label for each sourceType, using the same groups as bindActionButton (20 and 21
     * share one label); any unknown type gives an empty string.
     */
    private fun getSourceTypeText(dynamicFeed: DynamicFeed): CharSequence {
        return when (dynamicFeed.sourceType) {
            1 -> {
                context.getString(R.string.post_idea)
            }
            2 -> {
                context.getString(R.string.comment_idea)
            }
            3 -> {
                context.getString(R.string.comment_your_idea)
            }
            4 -> {
                context.getString(R.string.like_idea)
            }
            5 -> {
                context.getString(R.string.like_your_idea)
            }
            6 -> {
                context.getString(R.string.like_comment)
            }
            7 -> {
                context.getString(R.string.like_your_comment)
            }
            20,
            21 -> {
                context.getString(R.string.create_new_room)
            }
            22 -> {
                context.getString(R.string.update_playback)
            }
            23 -> {
                context.getString(R.string.update_audio)
            }
            30 -> {
                context.getString(R.string.moment_create)
            }
            31 -> {
                context.getString(R.string.moment_like)
            }
            32 -> {
                context.getString(R.string.moment_like_for_me)
            }
            else -> ""
        }
    }

    /**
     * Builds a new rounded rectangle on every call, with 5 dp corners and the white_20alpha fill,
     * so callers never share drawable state.
     */
    fun createBackgroundDrawable(): Drawable {
        return GradientDrawable().apply {
            val colors = context.resources.getColor(R.color.white_20alpha)
            color = ColorStateList.valueOf(colors)
            cornerRadius = DensityFloatUtils.dp(5.0f)
        }
    }

    /**
     * Entry point for each row. A null item is skipped, and an item whose type matches none of the
     * three constants binds nothing.
     */
    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (item == null) {
            return
        }
        when (item.type) {
            TYPE_DYNAMIC -> {
                bindFeed(helper, item)
            }
            TYPE_HORIZON -> {
                bindHorizontalTopics(helper, item)
            }
            TYPE_VERTICAL -> {
                bindVerticalTopics(helper, item)
            }
        }
    }


    /**
     * When the shared player pauses, every DynamicFeed whose idea's first audio is marked playing
     * has the flag cleared and is redrawn. Only idea.richContent is checked, not moment bodies.
     */
    inner class PauseListener : ExoListener() {
        override fun onPause() {
            data.forEachIndexed { index, item ->
                if (item is DynamicFeed) {
                    val radio = item.idea?.richContent?.audiosV2?.getOrNull(0)
                    if (radio != null && radio.isPlaying) {
                        radio.isPlaying = false
                        // The redraw is posted to the main dispatcher and adds headerLayoutCount
                        // to the data index to get the adapter position.
                        GlobalScope.launch(Dispatchers.Main) {
                            notifyItemChanged(index + headerLayoutCount)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the music listener page with a one-item list built from the feed's roomAudio, starting
     * at index 0. It returns without navigating when roomAudio is null or when the feed has no
     * room; the ?: return inside the argument list leaves invoke before the call. The colour comes
     * from the record bean, or black when it has none.
     */
    class AudioListClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed,
        private val holder: BaseQuickViewHolder
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            val position = holder.layoutPosition - adapter.headerLayoutCount
            val records = arrayListOf<RoomRecordBean>()
            val roomAudio = feed.roomAudio ?: return
            records.add(roomAudio.toRecordBean()!!)

            Routers.toMusicListenerPage(
                rowView.context as Activity,
                records,
                0,
                feed.room?.roomId ?: return,
                feed.roomAudio?.toRecordBean()?.mainColor ?: Color.BLACK,
                ArgKeys2.sourceKey,
                TrackingSource.MOMENT
            )
        }
    }

    /**
     * Opens the column page for the feed's column and does nothing when there is no column id.
     */
    class AudioColumnClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed,
        private val holder: BaseQuickViewHolder

    ) : (View) -> Unit {
        override fun invoke(it: View) {
            Routers.toColumnActivity(
                rowView.context as Activity,
                feed.column?.columnId ?: return,
                trackingSource = AppConfig.source
            )
        }

    }

    /**
     * Same navigation as AudioColumnClick, installed on the whole row of an audio entry.
     */
    class ColumnClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed,
        private val holder: BaseQuickViewHolder
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            Routers.toColumnActivity(
                rowView.context as Activity,
                feed.column?.columnId ?: return,
                trackingSource = AppConfig.source
            )
        }

    }

    /**
     * Looks up the tapped position in the MomentTopicList captured at bind time and opens that
     * topic. A null list or a null entry does nothing.
     */
    class TopicItemClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val momentTopics: MomentTopicList
    ) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>,
            view: View,
            position: Int
        ) {
            val context = rowView.context
            val momentTopicBean = momentTopics.list?.get(position) ?: return
            Routers.toMainTopicActivity(context, momentTopicBean.id)
        }

    }

    /**
     * Opens the room detail page. It returns before navigating when the feed has no room, and uses
     * a random colour from the list when the room gives none.
     */
    class RoomDetailClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            val activity = rowView.context as Activity
            val room = feed.room
            Routers.toDetailActivity(
                activity,
                room?.roomId ?: return,
                0L,
                room.mode,
                true,
                mainColor = room?.getMainColor() ?: adapter.randomColorList.random(),
                trackingSource = AppConfig.source
            )
        }

    }

    /**
     * For a bookable room a tap only switches the row into its loading state: spinner shown, add
     * icon hidden and feed.isLoading set to true, which bindRoomItem reads on the next bind. For
     * any other room it opens the room detail page, the same way RoomDetailClick does.
     */
    class AppointRoomClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val roomBean = feed.room
            // 这几种房间状态下按钮转为加载中
            if (roomBean?.isBookable() == true) {
                // A second tap while the row is already loading returns here, so showLoading and
                // the icon change run once per loading period.
                if (feed.isLoading) return
                rowView.findViewById<LoadingButton>(R.id.tv_btn)?.showLoading()
                rowView.findViewById<ImageView>(R.id.iv_add)?.visibility = View.GONE
                feed.isLoading = true
            } else {
                val activity = rowView.context as Activity
                val room = feed.room ?: return
                Routers.toDetailActivity(
                    activity,
                    room.roomId,
                    0L,
                    room.mode,
                    true,
                    mainColor = room?.getMainColor() ?: adapter.randomColorList.random(),
                    trackingSource = AppConfig.source
                )
            }
        }

    }

    /**
     * Reads the flag at tap time: with a user it opens the user page, otherwise the column page.
     * It returns without navigating when the needed id is null.
     */
    class UserOrColumnClick(
        private val rowView: View,
        private val isUser: Ref.BooleanRef,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            if (isUser.element) {
                Routers.toMatureUserActivity(
                    rowView.context as Activity,
                    feed.user?.userId ?: return
                )
            } else {
                Routers.toColumnActivity(
                    rowView.context as Activity,
                    feed.column?.columnId ?: return,
                    trackingSource = AppConfig.source
                )
            }
        }
    }
}
