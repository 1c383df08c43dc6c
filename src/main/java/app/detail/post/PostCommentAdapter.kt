/*
 * Binds post comments into list rows, each showing the author's avatar, name, role badge, relative
 * time, like count with a Lottie heart, and a body that is plain text, a reply to a user, text
 * with one image, a type label or a voice clip. convert first caches a parsed rich body on the
 * item, then resets the row's optional views and picks a branch by whether rich content exists and
 * by its type. Like taps, reply-name taps and body taps are reported through the two callback
 * properties and the base adapter's item listener. One ExoAudioPlayer and one countdown job serve
 * every row, so starting a clip stops whatever was playing, and the player is destroyed when the
 * adapter leaves its RecyclerView. setMainColor should run before rows bind, so that role badges
 * have backgrounds.
 */
package app.detail.post

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.ImageUtils
import com.valtemex.melody.utils.InterceptLinkedMovementMethod
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView
import java.lang.reflect.Field
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PostCommentAdapter(val context: Context) :
    BaseQuickAdapter<CommentsBean, BaseQuickViewHolder>(context, R.layout.item_detail_post_comment) {
    private val replySign = "@"
    /**
     * Receives a position and the comment when a like area is tapped. The default does nothing, so
     * likes have no effect until the host assigns it.
     */
    var onPostCommentLikeClick: ((position: Int, bean: CommentsBean?) -> Unit) = { position, bean ->

    }
    /**
     * Receives a UserInfo built from the reply target's id and nickname when the colored reply
     * name is tapped. The default is a no-op.
     */
    var onReplyUserClick: ((bean: UserInfo) -> Unit) = { _ ->

    }

    /**
     * Fallback mention colour, used only when the title view has no context. It is -1 until
     * setMainColor sets it.
     */
    private var mainColor: Int = -1
    private var deepColor = 0
    /**
     * Role badge backgrounds. Both stay null until setMainColor runs, and a null background leaves
     * the badge with none.
     */
    private var hostTypeBackground: GradientDrawable? = null
    private var guestTypeBackground: GradientDrawable? = null
    /**
     * A single player for all rows of this adapter, created with it and released in
     * onDetachedFromRecyclerView.
     */
    private val audioPlayer: ExoAudioPlayer = ExoAudioPlayer(context)
    /**
     * Voice box width bounds in pixels. convertVoice widens the box from the minimum in proportion
     * to clip length.
     */
    private var minVoiceItemWidth: Int = DensityUtils.dp(80)
    private var maxVoiceItemWidth = DensityUtils.dp(250)

    // 反射读取当前加载的动画文件名
    private fun readAnimationName(lav: LottieAnimationView?): String? {
        // Any exception, such as a null view or a missing field, drops to the empty string below,
        // as does a non-String value. Callers then treat the result as no animation loaded and
        // reload the file.
        runCatching {
            val field: Field = LottieAnimationView::class.java.getDeclaredField("animationName")
            field.isAccessible = true
            return field.get(lav) as? String ?: ""
        }
        return ""
    }

    override fun convert(helper: BaseQuickViewHolder?, item: CommentsBean?) {
        // The parsed body is stored back on the item, so later binds of the same item skip
        // handleContent. A null result leaves the item on the plain-content path.
        val richContent = item?.richContentBody ?: kotlin.run {
            item?.richContentBody = SendPostMessageBody.handleContent(item?.richContent)
            item?.richContentBody
        }
        // A local of each bind, captured by the reply-name spans and the body click listener
        // below. A span tap sets it, so the body listener swallows that same tap.
        var skipItemClick = false

        // Only the row at layout position 0 shows the divider.
        if (helper?.layoutPosition == 0) {
            helper.itemView.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
        } else {
            helper?.itemView?.findViewById<View>(R.id.v_divider)?.visibility = View.GONE
        }

        if (helper == null) {
            // 没有holder时同样清除高亮标记
            if (item?.shouldLight == true) {
                item.shouldLight = false
            }
            return
        }

        // A missing item, or one with neither rich nor plain content, hides the whole row. The
        // next bind that has content makes it visible again.
        if (item == null || (richContent == null && item.content == null)) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE

        // Only liked == 1 counts as liked. Every other value, including 0, shows the empty heart.
        if (item.liked == 1) {
            helper.itemView.findViewById<ImageView>(R.id.iv_flower)?.setImageResource(R.mipmap.icon_heart_sel)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.iv_flower)?.setImageResource(R.mipmap.icon_heart_unsel)
        }

        // A createTime of 0 skips setting the relative-time label.
        if (item.createTime != 0L) {
            helper.setText(
                R.id.tv_time,
                TimeUtils.getTimeBefore(item.createTime)
            )
        }
        helper.setText(R.id.tv_good_count, NumberUtils.simplifyNumber(item.likeNum))
        val animView = helper.getView<LottieAnimationView>(R.id.lav_good)
        // A liked comment loads the unlike animation and an unliked one the like animation, so a
        // tap plays the change toward the opposite state. Both start rewound to the first frame.
        if (item.liked == 1) {
            // Comparing against the loaded name avoids re-parsing the same file on every rebind.
            if (readAnimationName(animView) != "unlike_anim.json") {
                animView?.setAnimation("unlike_anim.json")
            }
            animView?.progress = 0f
        } else {
            if (readAnimationName(animView) != "like_anim.json") {
                animView?.setAnimation("like_anim.json")
            }
            animView?.progress = 0f
        }
        // This area and the fake click area report the tap at once, without playing the animation.
        helper.getView<View>(R.id.ll_good_content).setOnSingleClickListener {
            onPostCommentLikeClick.invoke(helper.layoutPosition, item)
        }
        helper.itemView.findViewById<View>(R.id.ll_good_fake_click_area)?.setOnSingleClickListener {
            onPostCommentLikeClick.invoke(helper.layoutPosition, item)
        }
        // A tap on the heart reports the like once its animation ends, so the row's refresh does not
        // cut the animation short. This position subtracts headerLayoutCount, while the two
        // listeners above pass the raw layoutPosition.
        helper.getView<View>(R.id.good_content).setOnSingleClickListener {
            animView?.removeAllAnimatorListeners()
            // The listeners of earlier taps are removed first, so each run calls back through one
            // listener only.
            animView?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                // liked is read here before the callback runs, so this reloads the same file the
                // bind chose and rewinds it. Any switch to the other file comes from a later bind,
                // after liked changes.
                override fun onAnimationEnd(animation: Animator?) {
                    if (item.liked == 1) {
                        animView?.setAnimation("unlike_anim.json")
                    } else {
                        animView?.setAnimation("like_anim.json")
                    }
                    animView?.progress = 0f
                    onPostCommentLikeClick.invoke(helper.layoutPosition - headerLayoutCount, item)
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }


            })
            animView?.visibility = View.VISIBLE
            animView?.playAnimation()
        }
        // Role 40 picks the host badge and 20 the guest badge. A new user with any other role gets
        // the guest background with new-user text, and everyone else gets no badge. The role check
        // comes first, so a new host still shows as host.
        val tvRole = helper.itemView.findViewById<TextView>(R.id.tv_role)
        tvRole.visibility = View.VISIBLE
        if (item.user?.role == 40) {// 主播
            tvRole.background = hostTypeBackground
            tvRole.text = context.getString(R.string.host)
        } else if (item.user?.role == 20) { // 嘉宾
            tvRole.background = guestTypeBackground
            tvRole.text = context.getString(R.string.guest)
        } else if (item.user?.newUser == true) { // 用户
            tvRole.background = guestTypeBackground
            tvRole.text = context.getString(R.string.new_user)
        } else {
            tvRole.visibility = View.GONE
        }
        // A null avatar is passed on as an empty string.
        helper.getView<ImageView>(R.id.iv_user_avatar).loadAvatar(item.user?.avatar ?: "")
        // Each bind starts with the image frame, title, timer and voice box reset, since a
        // recycled row may still hold the previous comment's parts. The branches below turn on
        // only what this comment uses.
        helper.setGone(R.id.fl_title, false)
        helper.setGone(R.id.tv_title, false)
        helper.setGone(R.id.tv_voice_timer, false)
        helper.setGone(R.id.fl_voice_container, false)

        // Plain content is used only when there is no rich body. Empty content with no rich body
        // shows no title.
        if (richContent == null && !item.content.isNullOrEmpty()) {
            helper.setVisible(R.id.tv_title, true)
            // A reply needs both a nickname and a non-zero target id. Otherwise the text shows as
            // an ordinary comment.
            if (item.replyToNickName.isNullOrEmpty() || item.replyToUserId == 0L) {
                helper.setText(R.id.tv_title, item.content ?: "")
            } else {
                // Both spans run from offset 2 to the end of the nickname, leaving the first two
                // characters and the trailing full-width colon plain. For example, a two-character
                // prefix with nickname abc gives spans from 2 to 5, covering abc only.
                val replySampleText = context.getString(R.string.reply_) + item.replyToNickName

                val spannableString = SpannableStringBuilder("$replySampleText：")
                spannableString.setSpan(
                    ForegroundColorSpan(
                        context.resources.getColor(
                            R.color.purple_a366ff
                        )
                    ), 2, replySampleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Set before notifying, so the body click listener, which shares this
                            // flag, ignores this tap.
                            skipItemClick = true
                            onReplyUserClick.invoke(UserInfo().apply {
                                userId = item.replyToUserId
                                nickname = item.replyToNickName
                                // The UserInfo holds only the reply fields. Role 10 and gender 0
                                // are fixed here, not read from the comment.
                                role = 10
                                gender = 0
                            })
                            // Posts a hide_keyboard event on LiveEventBus for whichever screen
                            // listens to it.
                            LiveEventBus.get().with("hide_keyboard").post()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // Skipping the default draw state keeps the foreground span's colour
                            // and drops the underline.
                            ds.isUnderlineText = false
                        }
                    }, 2, replySampleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                helper.setText(R.id.tv_title, spannableString)
            }
        } else if (richContent != null) {
            // text image
            if (richContent.type == 0) {
                // For type 0, a non-reply shows the title only when its text is non-empty. A reply
                // always shows its label, even with no text.
                if (item.replyToNickName.isNullOrEmpty() || item.replyToUserId == 0L) {
                    if (!richContent.text.isNullOrEmpty()) {
                        helper.setVisible(R.id.tv_title, true)
                        helper.setText(R.id.tv_title, richContent.text)
                    }
                } else {
                    // user reply comment
                    val replySampleText = context.getString(R.string.reply_) + item.replyToNickName
                    // Here the rich text follows the colon, with null becoming empty.
                    val spannableString =
                        SpannableStringBuilder("$replySampleText：${richContent.text ?: ""}")
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            context.resources.getColor(
                                R.color.purple_a366ff
                            )
                        ), 2, replySampleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                skipItemClick = true
                                onReplyUserClick.invoke(UserInfo().apply {
                                    userId = item.replyToUserId
                                    nickname = item.replyToNickName
                                    role = 10
                                    gender = 0
                                })
                                LiveEventBus.get().with("hide_keyboard").post()
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = false
                            }
                        }, 2, replySampleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    helper.setVisible(R.id.tv_title, true)
                    helper.setText(R.id.tv_title, spannableString)
                }

                // images
                if ((richContent.images?.size ?: 0) > 0) {
                    if (!richContent.images?.get(0)?.url.isNullOrEmpty()) {
                        helper.setVisible(R.id.fl_title, true)
                        val size = context.resources.getDimensionPixelSize(R.dimen.image_comment_130dp_size)

                        helper.getView<ImageView>(R.id.img_content).loadImage(
                            ImageUtils.reformatUrl(richContent.images?.get(0)?.url ?: return, size, size)
                        )

                        // A single click opens the picture viewer.
                        helper.getView<ImageView>(R.id.img_content).setOnSingleClickListener {
                            ActivityStackManager.getTopActivity()?.let { activity ->
                                richContent.images[0]?.url?.let {
                                    Routers.toPictureWatcher(
                                        activity,
                                        it
                                    )
                                }
                            }
                        }
                    }
                }

            } else {
                // Non-zero types build the title from typeText instead of text, with the same
                // reply labelling as type 0.
                if (item.replyToNickName.isNullOrEmpty() || item.replyToUserId == 0L) {
                    if (!richContent.typeText.isNullOrEmpty()) {
                        helper.setVisible(R.id.tv_title, true)
                        helper.setText(R.id.tv_title, richContent.typeText)
                    }
                } else {
                    val replySampleText = context.getString(R.string.reply_) + item.replyToNickName
                    val spannableString =
                        SpannableStringBuilder("$replySampleText：${richContent.typeText ?: ""}")
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            context.resources.getColor(
                                R.color.purple_a366ff
                            )
                        ), 2, replySampleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                skipItemClick = true
                                onReplyUserClick.invoke(UserInfo().apply {
                                    userId = item.replyToUserId
                                    nickname = item.replyToNickName
                                    role = 10
                                    gender = 0
                                })
                                LiveEventBus.get().with("hide_keyboard").post()
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = false
                            }
                        }, 2, replySampleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    helper.setVisible(R.id.tv_title, true)
                    helper.setText(R.id.tv_title, spannableString)
                }

                // Type 1 adds nothing beyond the title, and 2 shows the first image as type 0
                // does. 3 and 4 bind the voice box. Any other type sets the title to text,
                // replacing the typeText or reply label set just above.
                when (richContent.type) {
                    1 -> {
                        // 只显示类型文案
                    }
                    2 -> { // 图片
                        // images
                        if ((richContent.images?.size ?: 0) > 0) {
                            if (!richContent.images?.get(0)?.url.isNullOrEmpty()) {
                                helper.setVisible(R.id.fl_title, true)
                                val size = context.resources.getDimensionPixelSize(R.dimen.image_comment_130dp_size)

                                helper.getView<ImageView>(R.id.img_content).loadImage(
                                    ImageUtils.reformatUrl(richContent.images?.get(0)?.url ?: return, size, size)
                                )

                                helper.getView<ImageView>(R.id.img_content).setOnSingleClickListener {
                                    ActivityStackManager.getTopActivity()?.let { activity ->
                                        richContent.images[0]?.url?.let {
                                            Routers.toPictureWatcher(
                                                activity,
                                                it
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    3, 4 -> { // 语音
                        convertVoice(item, richContent, helper)
                    }
                    else -> {
                        helper.setVisible(R.id.tv_title, true)
                        helper.setText(R.id.tv_title, richContent.text)
                    }
                }
            }
        }

        // Mention spans are applied after every branch to whatever the title now holds. With no
        // rich body, null is passed as the mention list.
        val tvContent = helper.getView<MentionEmojiTextView>(R.id.tv_title)
        tvContent.setMentionUsersAndMoreClickSpans(richContent?.atUsers)
        // Mentions use the fixed purple, and mainColor only when the view has no context.
        val color = tvContent.context?.resources?.getColor(R.color.purple_a366ff) ?: mainColor
        tvContent.setMentionColor(color)

        val textContent: TextView = helper.getView(R.id.tv_title)
        // ClickableSpans in a TextView get taps only through a movement method, so without this
        // the reply names and mentions would not respond.
        textContent.movementMethod = InterceptLinkedMovementMethod.getInstance()

        helper.setText(R.id.tv_from, item.user?.nickname)
        // Avatar and comment-icon taps are registered as child clicks with the base adapter rather
        // than handled here.
        helper.addOnClickListener(R.id.iv_user_avatar)
        helper.addOnClickListener(R.id.iv_comment)

        // 点击正文触发item点击，但如果点击的是回复的用户名则只触发用户的onClick
        textContent.setOnSingleClickListener {
            if (skipItemClick) {
                skipItemClick = false
                return@setOnSingleClickListener
            }
            // Subtracting headerLayoutCount turns the layout position into a data index.
            onItemClickListener.onItemClick(this, helper.itemView, helper.layoutPosition - headerLayoutCount)
        }
        // item高亮效果
        if (item.shouldLight == true) {
            // Cleared before painting, so the rebind one second later takes the else branch and
            // restores the transparent background. A flagged comment thus shows white_20alpha for
            // about 1000 ms, once.
            item.shouldLight = false
            helper.itemView.setBackgroundColor(context.resources.getColor(R.color.white_20alpha))
            helper.itemView.postDelayed(
                {
                    // layoutPosition is read when the runnable fires, not when it was posted.
                    notifyItemChanged(helper.layoutPosition)
                },
                1000
            )
        } else {
            // 恢复背景色
            helper.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * 转换语音
     */
    @SuppressLint("SetTextI18n")
    fun convertVoice(bean: CommentsBean?, body: SendPostMessageBody?, holder: BaseQuickViewHolder?) {
        // No audio hides the voice box. A null holder returns just after that.
        if ((body?.audiosV2?.size ?: 0) == 0) {
            holder?.itemView?.findViewById<LinearLayout>(R.id.fl_voice_container)?.visibility = View.GONE
            return
        }
        holder ?: return
        holder?.itemView?.findViewById<LinearLayout>(R.id.fl_voice_container)?.visibility = View.VISIBLE
        // Only the first clip is shown. body is non-null here, because a null body counts as size
        // 0 and has already returned.
        val audio = body!!.audiosV2[0]

        // For example, with bounds of 160 and 500 pixels, the span of 340 divided by 60 is 5 in
        // Int arithmetic. A 30000 ms clip then adds 5 × 30000 / 1000 = 150, giving 310. Nothing
        // clamps the result to the maximum.
        val itemWidth =
            minVoiceItemWidth + (maxVoiceItemWidth - minVoiceItemWidth) / 60 * audio.duration / 1000
        holder?.itemView?.findViewById<LinearLayout>(R.id.fl_voice_container)?.layoutParams?.width =
            itemWidth.toInt()
        // Shows remaining whole seconds from process, which countDownVoice lowers. The label only
        // changes when the row is bound again.
        holder?.itemView?.findViewById<TextView>(R.id.tv_voice_timer)?.text = "${audio.process / 1000}″"
        holder?.itemView?.findViewById<TextView>(R.id.tv_voice_timer)?.visibility = View.VISIBLE
        // The clip's own isPlaying flag picks the icon. Playing shows pause, while idle shows play
        // and rewinds the waveform animation.
        if (audio.isPlaying) {
            holder?.itemView?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_pause_20_verse)
            holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.pauseAnimation()
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_play_20_verse)
            holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.pauseAnimation()
            holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.progress = 0f
        }
        holder?.itemView?.findViewById<LinearLayout>(R.id.fl_voice_container)?.setOnSingleClickListener {
            // If any clip is playing, it is stopped and its countdown cancelled. When that clip is
            // this one, the tap only toggles it off. Otherwise the code falls through and starts
            // this clip, and the cancelled job's completion resets the other one.
            if (audioPlayer.isPlaying) {
                audioPlayer.stop()
                currentPlayingJob?.cancel()
                if (body.audiosV2[0].isPlaying) {
                    holder?.itemView?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_play_20_verse)
                    holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.pauseAnimation()
                    holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.progress = 0f
                    body.audiosV2[0].isPlaying = false
                    return@setOnSingleClickListener
                }
            }
            // Starting always loads this clip's URL, marks it playing and starts a countdown tied
            // to this row's position.
            audioPlayer.setData(audio.url)
            audioPlayer.play()
            holder?.itemView?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_pause_20_verse)
            holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.playAnimation()
            body.audiosV2[0].isPlaying = true
            countDownVoice(audio, holder.layoutPosition)
        }
    }

    // 统计录音播放时长
    private var currentPlayingJob: Job? = null
    private fun countDownVoice(audio: SendPostMessageBody.Audio, position: Int) {
        // Lowers process by 200 ms per step off the main thread until it goes below zero. For
        // example, a 1000 ms clip ticks 800, 600, 400, 200, 0, -200 and stops. The timing comes
        // from delay, not from the player.
        currentPlayingJob = GlobalScope.launch {
            while (audio.process >= 0) {
                delay(200)
                audio.process -= 200
            }
        }
        // invokeOnCompletion runs on both a normal finish and a cancel, so stopping a clip also
        // resets it: process returns to duration, isPlaying becomes false, and the saved position
        // rebinds on the main thread.
        currentPlayingJob?.invokeOnCompletion {
            GlobalScope.launch(Dispatchers.Main) {
                audio.process = audio.duration
                audio.isPlaying = false
                notifyItemChanged(position)
            }
        }
    }

    /**
     * 主色和深色值设置
     */
    fun setMainColor(color: Int) {
        mainColor = color
        // The passed colour only sets mainColor and deepColor. Both badge backgrounds below use
        // the same translucent white with 4 dp corners.
        deepColor = BitmapUtil.genAppointmentBtnColor(color)
        hostTypeBackground = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(context.resources.getColor(R.color.white_20alpha)))
            cornerRadius = DensityFloatUtils.dp(4f)
        }

        guestTypeBackground = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(context.resources.getColor(R.color.white_20alpha)))
            cornerRadius = DensityFloatUtils.dp(4f)
        }


    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Any playing clip is stopped before the shared player, created once with the adapter, is
        // destroyed.
        if (audioPlayer.isPlaying) {
            audioPlayer.stop()
        }
        audioPlayer.destroy()
    }
}
