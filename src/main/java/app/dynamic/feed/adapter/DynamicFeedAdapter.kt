/*
 * Binds DynamicFeed entries into recycled list rows and picks one of three bindings by sourceType:
 * room rows, room-audio rows and moment/idea rows. convert hides the add and wip icons, dispatches
 * through bindActionButton and then refreshes the content text view. Because rows are reused, each
 * bind method resets the visibility of the image grid, voice container and content text before
 * filling them. It then installs click handler objects built from the row view, this adapter and
 * the item. Moment binding stores parsed rich content back on the feed item so later binds reuse
 * it. Voice playback shares mPlayer and mCurrentPlayingJob across all rows.
 */
package app.dynamic.feed.adapter

import android.annotation.SuppressLint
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
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.loadingbutton.LoadingButton
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView
import com.valtemex.melody.weiget.ui.home.DynamicMultiPicView
import app.api.MessageTypeHelper
import app.api.TrackingUtils
import com.valtemex.melody.utils.dp
import com.valtemex.melody.utils.dpFloat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Open so subclasses can override the bind methods, the background drawable and tracking; tab is
 * sent with every card-click tracking event.
 */
open class DynamicFeedAdapter constructor(context: Context, layoutId: Int, val tab: String = "") :
    BaseQuickAdapter<DynamicFeed, BaseQuickViewHolder>(context, layoutId) {
    /**
     * Kept as a property because the bind, text and drawable methods resolve strings and resources
     * through it.
     */
    val context = context
    //当前播放声音的引用
    var mCurrentPlayingJob: Job? = null
    /**
     * Lower and upper bounds for the voice bar width that bindVoiceContainer scales between by
     * clip duration.
     */
    private var mMinVoiceItemWidth = 130.dp
    private var mMaxVoiceItemWidth = 250.dp
    /**
     * Appended after typeText in getFinalText for rich content of type 2; the audio prefix below
     * serves types 3 and 4.
     */
    private var STR_IMAGE = StringManifest.toXmlString(R.string.image_prefix)
    private var STR_AUDIO = StringManifest.toXmlString(R.string.audio_prefix)
    /**
     * Starting width only; bindMomentItem recomputes it from the image count before each image
     * bind.
     */
    var totalImageWidth: Int = DisplayUtil.getScreenWidth(context) - 106.dp

    /**
     * Used to report booking changes, as the booked flag, an id and the room. The default callback
     * is EmptyRoomCallback until a caller replaces it.
     */
    var onBookedChangeListener: (Boolean, Long, DynamicFeed.RoomBean) -> Unit = EmptyRoomCallback

    // 播放音频
    val mPlayer = ExoAudioPlayer(context).apply {
        // The listener gets the adapter so player events can reach the adapter's playing state.
        setExoListener(PlayerListener(this@DynamicFeedAdapter))
    }

    /**
     * A null item binds nothing, so the row keeps the views set by convert alone.
     */
    private fun bindActionButton(helper: BaseQuickViewHolder, item: DynamicFeed?) {
        item ?: return
        when(item.sourceType){
            // Room types 20 and 21 share one binding; audio types 22 and 23 differ only in the
            // fromColumn flag.
            20,
            21 -> bindRoomItem(helper, item)
            22 -> bindAudioItem(helper, item, false)
            23 -> bindAudioItem(helper, item, true)
            else -> {
                // Each remaining known type maps to a button label resource; an unlisted type
                // yields null, so neither bindMomentItem nor a label runs for that row.
                when (item.sourceType) {
                    1,
                    2,
                    30,
                    6,
                    4,
                    31-> {
                        R.string.write_comment
                    }
                    3 -> {
                        R.string.reply_comment
                    }
                    7,
                    5,
                    32 -> {
                        R.string.see
                    }
                    else -> {
                        null
                    }
                }?.run {
                    // Inside run, this is the string resource id. The label is set after
                    // bindMomentItem, which touches only the button's loading state.
                    bindMomentItem(helper, item)
                    (helper.itemView.findViewById(R.id.tv_btn) as LoadingButton?)?.buttonText = context.getString(this)
                }
            }
        }
    }


    // 开始播放声音
    fun playAudio(data: SendPostMessageBody.Audio, position: Int) {
        // The job is kept in mCurrentPlayingJob so the running countdown can be reached from
        // elsewhere in the adapter.
        mCurrentPlayingJob = GlobalScope.launch {
            VoiceCountdownCoroutine(data).countDown()
        }
        // invokeOnCompletion fires on normal end, cancellation or failure, so the handler gets the
        // adapter, the audio and the row position in all three cases.
        mCurrentPlayingJob?.invokeOnCompletion(VoiceCountdownErrorHandler(this, data, position))

    }

    /**
     * Rich content wins whenever present; plain content is used only when rich content is null and
     * content is non-empty. Example: rich type 2 with typeText "x" gives "x" plus the image
     * prefix; rich null and content "" gives "".
     */
    private fun getFinalText(content: String?, richContent: SendPostMessageBody?): String {
        if (content == null && richContent == null) {
            TrendLog.e("getFinalText", "all null!")
            return ""
        }
        // Also the value returned when rich content is null and content is empty, since neither
        // inner branch runs then.
        var finalText = richContent?.getText() ?: ""
        if (richContent != null || content.isNullOrEmpty()) {
            if (richContent != null && richContent.type == 0) {
                finalText = richContent.getText() ?: ""
                if (richContent.images?.isNotEmpty() == true) {
                    // For type 0, an image marker is appended to the text whenever the body
                    // carries any images.
                    finalText += "[图片]"
                }
            } else if (richContent != null) {
                val typeText = richContent.typeText ?: ""
                finalText = when (richContent.type) {
                    1 -> typeText
                    2 -> typeText + STR_IMAGE
                    3, 4 -> typeText + STR_AUDIO
                    else -> richContent.getText() ?: ""
                }
            }
        } else finalText = content
        return finalText
    }

    /**
     * Builds "own text //" + reply label + nickname + "：" + quoted text. Example: own text "ok",
     * nickname "A", quoted "hi" gives "ok //" + reply label + "A：hi". Reply-to content is tried
     * first, then post content; when both are empty the result is the comment text alone.
     */
    private fun buildReplyText(item: DynamicFeed): CharSequence {
        val sb = StringBuilder()
        // With no idea there is nothing to quote, so an empty builder is returned.
        item.idea ?: return sb
        // A replyTo of exactly 0 skips the reply-to quote and falls through to the post quote.
        if (item.idea?.replyTo == null || (item.idea?.replyTo != null && item.idea?.replyTo != 0L)) {
            if (!item.idea?.replyToContent.isNullOrEmpty()) {
                if (item.idea?.replyToRichContent == null) {
                    // Parsed once and stored on the item, so rebinding the same row skips the
                    // parse.
                    item.idea?.replyToRichContent = SendPostMessageBody.handleContent(item.idea?.replyToContent)
                }
                sb.append(item.idea?.richContent?.getText())
                sb.append(REPLY_TO_PREFIX)
                sb.append(context.getString(R.string.reply_))
                sb.append(item.idea?.replyToNickname)
                sb.append("：")
                sb.append(getFinalText(item.idea.replyToContent, item.idea.replyToRichContent))
                return sb
            }
        }
        if (!item.idea?.postContent.isNullOrEmpty()) {
            if (item.idea?.postRichContent == null) {
                // bindMomentItem may already have moved postContent into commentContent and
                // cleared it, which sends such items to the comment-only branch below.
                item.idea?.postRichContent = SendPostMessageBody.handleContent(item.idea?.postContent)
            }
            sb.append(item.idea?.richContent?.getText())
            sb.append(REPLY_TO_PREFIX)
            sb.append(context.getString(R.string.reply_))
            sb.append(item.idea?.postNickname)
            sb.append("：")
            sb.append(getFinalText(item.idea.postContent, item.idea.postRichContent))
        } else {
            sb.append(getFinalText(item.idea.commentContent, item.idea.richContent))
        }
        return sb
    }

    /**
     * 动态的消息类型，具体描述还要参见messageType
     */
    private fun getSourceTypeText(item: DynamicFeed): CharSequence {
        // Maps each sourceType to its action label; 20 and 21 share the new-room label, and an
        // unknown type gives an empty string.
        return when (item.sourceType) {
            30 -> context.getString(R.string.moment_create)
            32 -> context.getString(R.string.moment_like_for_me)
            31 -> context.getString(R.string.moment_like)
            1 -> context.getString(R.string.post_idea) //发想法
            2 -> context.getString(R.string.comment_idea)
            3 -> context.getString(R.string.comment_your_idea)
            4 -> context.getString(R.string.like_idea)
            5 -> context.getString(R.string.like_your_idea)
            7 -> context.getString(R.string.like_your_comment)
            6 -> context.getString(R.string.like_comment)
            20 -> context.getString(R.string.create_new_room)
            21 -> context.getString(R.string.create_new_room)
            22 -> context.getString(R.string.update_playback)
            23 -> context.getString(R.string.update_audio)
            else -> ""
        }
    }

    /**
     * A null holder binds nothing. Both icons are hidden first because only bindRoomItem shows
     * iv_add again and only bindMomentItem shows iv_wip again.
     */
    override fun convert(helper: BaseQuickViewHolder?, item: DynamicFeed?) {
        helper?.apply {
            itemView.findViewById<ImageView>(R.id.iv_add)?.visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.iv_wip)?.visibility = View.GONE
            bindActionButton(this, item)
            // Runs after the bind so it acts on the text that was just set.
            itemView.findViewById<MentionEmojiTextView>(R.id.tv_content).refreshText()
        }
    }

    // 绑定房间活动
    open fun bindRoomItem(helper: BaseQuickViewHolder, item: DynamicFeed) {
        val itemView = helper.itemView
        itemView.apply {
            findViewById<DynamicMultiPicView>(R.id.iv_img).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fl_voice_container).visibility = View.GONE
            findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE
            // A mutable holder handed to the avatar click handler: true when the row shows a user,
            // false when it falls back to the column avatar and name.
            val isUser = Ref.BooleanRef()
            if (item.user != null) {
                findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(item.user?.avatar)
                findViewById<TextView>(R.id.tv_title)?.apply {
                    text = item.user?.nickname
                }
                isUser.element = true
            } else {
                findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(item.column?.columnAvatar)
                findViewById<TextView>(R.id.tv_title)?.apply {
                    text = item.column?.columnName
                }
            }
            findViewById<TextView>(R.id.tv_time_and_more).text = TimeUtils.getTimeBefore(item.sourceTime)
            findViewById<MentionEmojiTextView>(R.id.tv_content).text = item.room?.description
            // While a booking request is in flight the button shows its spinner and the add icon
            // is hidden.
            if (item.isLoading) {
                findViewById<LoadingButton>(R.id.tv_btn).showLoading()
                findViewById<ImageView>(R.id.iv_add)?.visibility = View.GONE
            } else {
                findViewById<LoadingButton>(R.id.tv_btn).hideLoading()
                findViewById<ImageView>(R.id.iv_add)?.visibility = View.VISIBLE
            }
            val room = item.room
            // 是否是房间已开始
            if (room?.isBookable() != true) {
                //正在聊天的房间
                findViewById<LoadingButton>(R.id.tv_btn).buttonText = itemView.context.getString(R.string.join_and_chat)
                // A room that cannot be booked always gets the join label, full opacity and no add
                // icon, even if the loading branch above had shown it.
                findViewById<LinearLayout>(R.id.fl_btn).alpha = 1f
                findViewById<ImageView>(R.id.iv_add)?.visibility = View.GONE
            } else {
                //预约开播的房间
                if (room?.booked == true) {
                    // Booked rooms show a tick at 0.6 alpha; unbooked ones show the add icon at
                    // full alpha. Both keep the book label.
                    findViewById<LoadingButton>(R.id.tv_btn).buttonText = itemView.context.getString(R.string.book)
                    findViewById<ImageView>(R.id.iv_add)?.setImageResource(R.mipmap.icon_small_tick)
                    findViewById<LinearLayout>(R.id.fl_btn).alpha = 0.6f
                } else {
                    findViewById<ImageView>(R.id.iv_add)?.setImageResource(R.mipmap.icon_small_add)
                    findViewById<LoadingButton>(R.id.tv_btn).buttonText = itemView.context.getString(R.string.book)
                    findViewById<LinearLayout>(R.id.fl_btn).alpha = 1f
                }
            }
            // Three separate handlers cover the button, the avatar and the whole row, each getting
            // the current item so recycled rows do not act on stale data.
            findViewById<LinearLayout>(R.id.fl_btn).setOnClickListener(RoomClickListener(itemView, this@DynamicFeedAdapter, item))

            findViewById<ImageView>(R.id.d_avatar)?.setOnSingleClickListenerWithAnim(FeedItemClickHandler(itemView, isUser, this@DynamicFeedAdapter, item))

            itemView.setOnSingleClickListener(RoomOpenClickHandler(itemView, this@DynamicFeedAdapter, item))
        }
    }

    // 绑定房间语音活动
    open fun bindAudioItem(helper: BaseQuickViewHolder, item: DynamicFeed, fromColumn: Boolean) {
        // Avatar and title are not set here; only the time, description, play label and the three
        // click handlers are bound.
        val itemView = helper.itemView
        itemView.apply {
            findViewById<LoadingButton>(R.id.tv_btn).hideLoading()
            findViewById<DynamicMultiPicView>(R.id.iv_img).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fl_voice_container).visibility = View.GONE
            findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fl_btn).alpha = 1f
            findViewById<TextView>(R.id.tv_time_and_more).text = TimeUtils.getTimeBefore(item.sourceTime)
            findViewById<TextView>(R.id.tv_content).text = item.roomAudio?.description
            findViewById<LoadingButton>(R.id.tv_btn).buttonText = itemView.context.getString(R.string.play)
            findViewById<LinearLayout>(R.id.fl_btn).setOnSingleClickListenerWithAnim(AudioPlayClickHandler(itemView, this@DynamicFeedAdapter, item, helper))
            findViewById<ImageView>(R.id.d_avatar)?.setOnSingleClickListenerWithAnim(AudioColumnClickHandler(itemView, this@DynamicFeedAdapter, item, helper))
            itemView.setOnSingleClickListener(AudioColumnOpenHandler(itemView, this@DynamicFeedAdapter, item, helper))
        }
    }

    // 绑定动态和想法
    open fun bindMomentItem(helper: BaseQuickViewHolder, item: DynamicFeed) {
        val itemView = helper.itemView
        itemView.apply {
            findViewById<LoadingButton>(R.id.tv_btn).hideLoading()
            findViewById<TextView>(R.id.tv_time_and_more).text = TimeUtils.getTimeBefore(item.sourceTime)
            findViewById<LinearLayout>(R.id.fl_btn).alpha = 1f
            findViewById<TextView>(R.id.tv_title)?.text = item.user?.nickname
            val richContentBody = if (item.idea != null) {
                // Moves postContent into commentContent when no comment exists and clears
                // postContent. Once commentContent is set, a later bind leaves both fields alone.
                if (item.idea.commentContent == null) {
                    item.idea.commentContent = item.idea.postContent
                    item.idea.postContent = null
                }
                if (item.idea.richContent == null) {
                    // Parsed once and cached on the idea; the moment branch below caches on
                    // richContentBody the same way.
                    item.idea.richContent = SendPostMessageBody.handleContent(item.idea.commentContent)
                    item.idea.richContent
                } else {
                    item.idea.richContent
                }
            } else {
                // 从moment里拿数据
                if (item.moment?.richContentBody == null) {
                    val body = SendPostMessageBody.handleContent(item.moment?.richContent)
                    item.moment?.richContentBody = body
                    body
                } else {
                    item.moment?.richContentBody
                }
            }
            // A null body goes through the blocks below like any other, so the views and click
            // handlers of this recycled row are bound to the current item.
            var handled = false
            // All three content views start hidden, and each block below re-shows only what the
            // body actually contains.
            findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.GONE
            findViewById<DynamicMultiPicView>(R.id.iv_img).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fl_voice_container).visibility = View.GONE

            // The elvis operator binds tighter than ==, so a null body counts as type 0.
            if (richContentBody?.type ?: 0 == 0) {
                // A type-0 body with empty text leaves the content view hidden and handled false.
                if (!richContentBody?.getText().isNullOrEmpty()) {
                    findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE
                    if (item.idea == null) {
                        findViewById<MentionEmojiTextView>(R.id.tv_content).text = richContentBody?.getText() as CharSequence?
                    } else {
                        findViewById<MentionEmojiTextView>(R.id.tv_content).text = buildReplyText(item)
                    }
                    richContentBody?.let { findViewById<MentionEmojiTextView>(R.id.tv_content).setMentionUsersAndMoreClickSpans(it.atUsers) }
                    handled = true
                }
            } else {
                // Non-text types show the content view only for a non-empty typeText, but the text
                // is assigned either way and the body counts as handled.
                richContentBody?.typeText?.apply {
                    if (isNotEmpty()) {
                        findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE
                    }
                }
                if (item.idea == null) {
                    findViewById<MentionEmojiTextView>(R.id.tv_content).text = richContentBody?.typeText
                } else {
                    findViewById<MentionEmojiTextView>(R.id.tv_content).text = buildReplyText(item)
                }
                richContentBody?.let { findViewById<MentionEmojiTextView>(R.id.tv_content).setMentionUsersAndMoreClickSpans(it.atUsers) }
                handled = true
            }
            if (richContentBody?.images?.isNotEmpty() == true) {
                findViewById<DynamicMultiPicView>(R.id.iv_img).visibility = View.VISIBLE
                // Subtracts 103dp for one or three images and 131dp for two or four; other counts
                // subtract nothing. Example: on a 360dp-wide screen, two images give 229dp.
                totalImageWidth = DisplayUtil.getScreenWidth(itemView.context) -
                        when (richContentBody?.images?.size) {
                            1, 3 -> (26 + 77).dp
                            2, 4 -> (26 + 105).dp
                            else -> 0
                        }
                findViewById<DynamicMultiPicView>(R.id.iv_img)?.bindImages(totalImageWidth, richContentBody?.images)
                val audiosV2 = richContentBody?.audiosV2
                val lParams = ((findViewById<DynamicMultiPicView>(R.id.iv_img)).layoutParams as ViewGroup.MarginLayoutParams)
                if (!audiosV2.isNullOrEmpty()) {
                    // The 12dp gap separates the image grid from a voice bar that is also bound
                    // for this body.
                    lParams.topMargin = 12.dp
                } else {
                    lParams.topMargin = 0
                }
                handled = true
            }
            // A non-empty audio list always gets a voice bar, in addition to any text or images
            // shown above.
            richContentBody?.audiosV2?.takeIf { it.isNotEmpty() }?.apply {
                bindVoiceContainer(richContentBody, helper)
                handled = true
            }
            if (!handled) {
                // The fallback message appears only when no block above showed anything and
                // MessageTypeHelper does not list the type.
                if (!MessageTypeHelper.isSupportedType(richContentBody?.type ?: 0)) {
                    findViewById<MentionEmojiTextView>(R.id.tv_content).visibility = View.VISIBLE
                    findViewById<MentionEmojiTextView>(R.id.tv_content).text = itemView.context.getString(R.string.msg_can_not_handle)
                }
            }
            // Ideas of domainType 1 take the room's main color; every other row takes the moment's
            // color.
            var mainColor: Int? = if (item.idea?.domainType == 1) {
                item.room?.getMainColor()
            } else {
                item.moment?.mainColor
            }
            // 根据颜色随机填色
            mainColor = if (item.idea?.domainType == 1) {
                // A missing color is replaced by a random palette entry, so such a row can pass a
                // different color to its handlers on each bind. Both branches then apply the same
                // deepen-and-handle steps.
                BitmapUtil.handleMainColor(BitmapUtil.deepenMainColor(mainColor ?: randomColorList.random()))
            } else {
                BitmapUtil.handleMainColor(BitmapUtil.deepenMainColor(mainColor ?: randomColorList.random()))
            }
            val user = item.user
            // The wip icon shows only for users with authType 1.
            findViewById<ImageView>(R.id.iv_wip)?.visibility = if (user?.authType == 1) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(user?.avatar)
            findViewById<ImageView>(R.id.d_avatar)?.setOnSingleClickListenerWithAnim(
                DynamicCommentClick(
                    itemView,
                    mainColor,
                    this@DynamicFeedAdapter,
                    item,
                    helper
                )
            )
            // The avatar, button and row handlers all receive the same mainColor computed above.
            findViewById<LinearLayout>(R.id.fl_btn).setOnSingleClickListenerWithAnim(DynamicCommentSourceClick(itemView, mainColor, this@DynamicFeedAdapter, item, helper))

            itemView.setOnSingleClickListener(DynamicCommentFallbackClick(itemView, mainColor, this@DynamicFeedAdapter, item, helper))

        }
    }

    @SuppressLint("SetTextI18n")
    fun bindVoiceContainer(richContent: SendPostMessageBody?, helper: BaseQuickViewHolder?) {
        // Only the first clip of audiosV2 is shown; a null body or empty list hides the container.
        val audioSize = richContent?.audiosV2?.size ?: 0
        if (audioSize == 0) {
            helper?.itemView?.findViewById<LinearLayout>(R.id.fl_voice_container)?.visibility = View.GONE
        } else if (helper != null) {
            helper.itemView.apply {
                val flVoiceContainer = findViewById<LinearLayout>(R.id.fl_voice_container)
                flVoiceContainer.visibility = View.VISIBLE
                val audio = richContent!!.audiosV2[0]
                // 根据语音时长计算语音条宽度，最短130
                flVoiceContainer.layoutParams.width = (mMinVoiceItemWidth + (mMaxVoiceItemWidth - mMinVoiceItemWidth) / 60 * audio.duration / 1000).toInt()
                val flVoiceTv = findViewById<TextView>(R.id.tv_voice_timer)
                // Shows whole seconds; integer division drops the remainder, so 1999 ms reads as
                // 1.
                flVoiceTv.text = (audio.duration / 1000).toString() + "″"
                // 设置播放按钮图案
                if (richContent.audiosV2[0].isPlaying) {
                    (findViewById<ImageView>(R.id.iv_play)).setImageResource(R.mipmap.ic_voice_pause)
                    (findViewById<LottieAnimationView>(R.id.lav))?.playAnimation()
                } else {
                    (findViewById<ImageView>(R.id.iv_play)).setImageResource(R.mipmap.ic_voice_play)
                    (findViewById<LottieAnimationView>(R.id.lav))?.pauseAnimation()
                    (findViewById<LottieAnimationView>(R.id.lav))?.setProgress(0f)
                }
                // The click handler receives the row, the first clip, the adapter and the whole
                // body, so it can start playback and rebind this container.
                findViewById<LinearLayout>(R.id.fl_voice_container)?.setOnSingleClickListener(VoicePlayClick(helper, audio, this@DynamicFeedAdapter, richContent))
            }
        }
    }

    /**
     * Click-type values passed as clickType to trackMomentCardClick, telling whether the row, the
     * button or the avatar was tapped.
     */
    val clickTypeItem = "item"

    val clickTypeButton = "button"

    val clickTypeAvatar = "avatar"

    /**
     * Fallback colors drawn at random in bindMomentItem when a row has no main color of its own.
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
     * A rounded 5dp shape filled with the white_20alpha resource color; subclasses may override
     * it.
     */
    open fun createBackgroundDrawable(): Drawable {
        return GradientDrawable().apply {
            this.setColor(ColorStateList.valueOf(context.resources.getColor(R.color.white_20alpha)))
            this.cornerRadius = 5f.dpFloat
        }
    }

    // Moment卡片点击埋点
    open fun trackMomentCardClick(dynamicFeed: DynamicFeed?, clickType: String) {
        if (dynamicFeed == null) return
        runCatching {
            TrackingHelper.event(TrackingEvent.CLICK_MOMENT_CARD)
                .addParams(TrackingKey.MOMENT_TYPE, TrackingUtils.getMomentTypeName(dynamicFeed.sourceType))
                .addParams(TrackingKey.TOPIC, dynamicFeed.room?.topic ?: dynamicFeed.roomAudio?.topic)
                .addParams(TrackingKey.COLUMN, dynamicFeed.column?.columnName)
                .addParams(TrackingKey.CLICK_TYPE, clickType)
                .addParams(TrackingKey.USER_NAME, dynamicFeed.user?.nickname)
                .addParams(TrackingKey.TAB, tab)
                .track()
        }
    }

    /**
     * Separator placed between the row's own text and the quoted reply in buildReplyText; it is
     * initialized before any bind runs.
     */
    private val REPLY_TO_PREFIX = " //"
}
