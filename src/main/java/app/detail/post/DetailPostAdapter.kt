/*
 * Binds each post of a topic detail list into a recycled row: text, a first image or a voice clip,
 * plus like state, an author badge and up to three of the current user's own comments. convert
 * resets the content views, picks what to show from the parsed body's type, then hands off to
 * bindVoice and bindComments. One shared audio player serves all rows. togglePlayback starts and
 * stops it, and countDownVoice ticks the clip's remaining time down on a coroutine. The player's
 * pause callback and the countdown's completion both clear the isPlaying flag on the data and
 * refresh the row. Role badges get no background until setMainColor has run, since both badge
 * drawables start null.
 */
package app.detail.post

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.ImageUtils
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.media.voice.ExoListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * from is only compared with DetailTopicActivity.FROM_DYNAMIC in bindComments, to choose the
 * background of the comment card.
 */
open class DetailPostAdapter(val context: Context, val from: Int, val layoutId: Int = R.layout.item_detail_post) :
    BaseQuickAdapter<TopicListBean.PostsBean, BaseQuickViewHolder>(context, layoutId) {

    /**
     * Stays null until setMainColor runs, so badges bound before then have no background drawable.
     */
    private var mHostTypeBackground: GradientDrawable? = null//Host成员
    private var mGuestTypeBackground: GradientDrawable? = null//访客
    private var mDeepColorMain = 0//主题色

    /**
     * Voice bubble width bounds in pixels; bindVoice grows the width linearly from the minimum
     * with clip length.
     */
    private var mMinVoiceItemWidth = DensityUtils.dp(130)
    private var mMaxVoiceItemWidth = DensityUtils.dp(250)

    /**
     * Default is a no-op; the host assigns it. It gets the holder's layoutPosition, which includes
     * any header rows.
     */
    var onTopicLikeClick: (currentPos: Int, currentItem: TopicListBean.PostsBean?) -> Unit = { _, _ -> }

    /**
     * A single player shared by every row, so starting one clip replaces whatever was playing; it
     * is released in onDetachedFromRecyclerView.
     */
    val mPlayer = ExoAudioPlayer(context)
    init {
        // On pause, every item whose first audio is flagged as playing is unflagged and its row is
        // redrawn. The header count is added because data indices exclude headers.
        mPlayer.setExoListener(object : ExoListener() {
            override fun onPause() {
                data.forEachIndexed { index, textBean ->
                    val audio = textBean.richContentBody?.audiosV2?.getOrNull(0)
                    if (audio?.isPlaying == true) {
                        audio.isPlaying = false//清除播放状态
                        GlobalScope.launch(Dispatchers.Main) { notifyItemChanged(index + headerLayoutCount) }
                    }
                }
            }
        })
    }

    /**
     * 播放音频时的倒计时
     */
    var mCurrentPlayingJob: Job? = null

    /**
     * Rows are recycled, so every view touched here is set on every bind, including hiding the
     * content views first.
     */
    override fun convert(helper: BaseQuickViewHolder?, item: TopicListBean.PostsBean?) {
        helper?.let {
            // like animation view
            val lav = helper.getView(2131362772) as LottieAnimationView?
            if (item?.richContentBody == null) {
                // The rich content is parsed once and cached on the item, so later binds reuse the
                // parsed body.
                item?.richContentBody = SendPostMessageBody.handleContent(item?.richContent)
            }
            val body = item?.richContentBody
            // Items with neither a parsed body nor plain content are hidden instead of removed, so
            // positions stay stable.
            if (item == null || (body == null && item?.content == null)) {
                helper.itemView.visibility = View.GONE
                return
            }
            helper.itemView.visibility = View.VISIBLE

            if (item?.liked != 1) {
                helper.itemView.findViewById<ImageView>(R.id.iv_flower)?.setImageResource(R.mipmap.icon_heart_unsel)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.iv_flower)?.setImageResource(R.mipmap.icon_heart_sel)
            }
            // Both the heart area here and the like views further down call the same
            // onTopicLikeClick callback.
            helper.itemView.findViewById<View>(R.id.ll_good_fake_click_area)?.setOnSingleClickListener { onTopicLikeClick(helper.layoutPosition, item) }

            helper.setGone(R.id.tv_content, false)
            helper.setGone(R.id.fl_voice_container, false)
            helper.setGone(R.id.fl_title, false)


            // Plain content is only used when no rich body exists; otherwise the body's type
            // decides what is shown.
            if (!item.content.isNullOrEmpty() && body == null) {
                helper.setVisible(R.id.tv_content, true)
                helper.setText(R.id.tv_content, item.content)
            } else if (body != null) {
                // Type 0 shows body.text with an optional first image; 2 shows typeText with an
                // optional image; 3 and 4 are voice; 1 and any other type show only typeText.
                when (body.type) {
                    0 -> {
                        if (!body.text.isNullOrEmpty()) {
                            helper.setVisible(R.id.tv_content, true)
                            helper.setText(R.id.tv_content, body.text)
                        }
                        // Only the first image is shown, and only when its url is non-empty. It is
                        // loaded at the 130dp thumbnail size, and a tap opens the full url in the
                        // picture viewer over the top activity.
                        if ((body.images?.size ?: 0) > 0 && !body.images?.get(0)?.url.isNullOrEmpty()) {
                            helper.setVisible(R.id.fl_title, true)
                            val imageSizeMedia = context.resources.getDimensionPixelSize(R.dimen.image_comment_130dp_size)
                            (helper.getView(R.id.img_content) as ImageView).loadImage(ImageUtils.reformatUrl(body.images?.get(0)?.url ?: return, imageSizeMedia, imageSizeMedia))
                            (helper.getView(R.id.img_content) as ImageView).setOnClickListener {
                                ActivityStackManager.getTopActivity()?.let {
                                    Routers.toPictureWatcher(it, body.images!![0].url)
                                }
                            }
                        }
                    }
                    2 -> {
                        if (!body.typeText.isNullOrEmpty()) {
                            helper.setVisible(R.id.tv_content, true)
                            helper.setText(R.id.tv_content, body.typeText)
                        }
                        if ((body.images?.size ?: 0) > 0 && !body.images?.get(0)?.url.isNullOrEmpty()) {
                            helper.setVisible(R.id.fl_title, true)
                            val imageSizeMedia = context.resources.getDimensionPixelSize(R.dimen.image_comment_130dp_size)
                            (helper.getView(R.id.img_content) as ImageView).loadImage(ImageUtils.reformatUrl(body.images?.get(0)?.url ?: return, imageSizeMedia, imageSizeMedia))
                            (helper.getView(R.id.img_content) as ImageView).setOnClickListener {
                                ActivityStackManager.getTopActivity()?.let {
                                    Routers.toPictureWatcher(it, body.images!![0].url)
                                }
                            }
                        }
                    }
                    // bindVoice may hide the container itself when the body has no audios, but the
                    // next line sets it visible again.
                    3, 4 -> {
                        bindVoice(body, helper)
                        helper.setVisible(R.id.fl_voice_container, true)
                    }
                    1 -> {
                        helper.setVisible(R.id.tv_content, true)
                        helper.setText(R.id.tv_content, body.typeText)
                    }
                    else -> {
                        helper.setText(R.id.tv_content, body.typeText)
                        helper.setVisible(R.id.tv_content, true)
                    }
                }
            }

            //@用户处理
            helper.getView<MentionEmojiTextView>(R.id.tv_content).setMentionUsersAndMoreClickSpans(body?.atUsers)
            helper.setText(R.id.tv_good_count, NumberUtils.simplifyNumber((item.likeNum ?: 0).toLong()))
            //时间格式
            if (0L != item.createTime) helper.setText(R.id.tv_good_time, TimeUtils.getTimeBefore(item.createTime))

            // A liked post gets the unlike animation and a post that is not liked gets the like
            // animation, both rewound to frame 0. setAnimation is skipped when that file is
            // already loaded, to avoid reloading it on every bind.
            if (item.liked == 1) {
                if (getAnimationName(lav) != "unlike_anim.json" && lav != null) lav.setAnimation("unlike_anim.json")
                lav?.progress = 0f
            } else {
                if (getAnimationName(lav) != "like_anim.json" && lav != null) lav.setAnimation("like_anim.json")
                lav?.progress = 0f
            }

            helper.getView<View>(R.id.ll_good_content).setOnSingleClickListener { onTopicLikeClick(helper.layoutPosition, item) }

            helper.getView<View>(2131363963)?.setOnSingleClickListener { onTopicLikeClick(helper.layoutPosition, item) }

            //角色显示
            helper.itemView.findViewById<TextView>(R.id.tv_role).visibility = View.VISIBLE
            // The role badge has a precedence: role 40 shows the host label, role 20 the guest
            // label, then a new-user flag shows the new-user label, and anything else hides the
            // badge.
            if (item.user?.role == 40) {
                helper.itemView.findViewById<TextView>(R.id.tv_role).background = mHostTypeBackground
                helper.itemView.findViewById<TextView>(R.id.tv_role).text = context.getString(R.string.host)
            } else if (item.user?.role == 20) {
                helper.itemView.findViewById<TextView>(R.id.tv_role).background = mGuestTypeBackground
                helper.itemView.findViewById<TextView>(R.id.tv_role).text = context.getString(R.string.guest)
            }else if (item.user?.newUser == true) {
                helper.itemView.findViewById<TextView>(R.id.tv_role).background = mGuestTypeBackground
                helper.itemView.findViewById<TextView>(R.id.tv_role).text = context.getString(R.string.new_user)
            }
            else {
                helper.itemView.findViewById<TextView>(R.id.tv_role).visibility = View.GONE
            }

            //头像显示
            (helper.getView(R.id.iv_user_avatar) as ImageView).loadAvatar(item.user?.avatar ?: "")
            helper.setText(R.id.tv_nickname, item.user?.nickname)

            // These ids are routed to the base adapter's child click listener rather than handled
            // here.
            helper.addOnClickListener(R.id.iv_user_avatar)
            helper.addOnClickListener(R.id.iv_comment)
            helper.addOnClickListener(R.id.fl_more_content)

            bindComments(helper, item)
        }
        // One-shot highlight: the flag is cleared before the tinted background is drawn, so the
        // rebind one second later falls into the else branch and restores a transparent
        // background.
        if (item?.shouldLight == true) {
            item!!.shouldLight = false
            helper?.itemView?.setBackgroundColor(context.resources.getColor(R.color.white_20alpha))
            helper?.itemView?.postDelayed({
                notifyItemChanged(helper.layoutPosition)
            }, 1000)
        } else {
            helper?.itemView?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Joins with a full-width colon, e.g. nickname "Ann" and content "hi" give "Ann：hi".
     */
    private fun joinNickAndContent(nickName: String, content: String) = "$nickName：$content"

    /**
     * Counts down the audio's remaining time in ms, 200 ms per tick. From 1000 it goes 800, 600,
     * 400, 200, 0, -200, then the loop ends. Each new call replaces mCurrentPlayingJob, so only
     * the latest countdown can be cancelled through the field.
     */
    private fun countDownVoice(audio: SendPostMessageBody.Audio, position: Int) {
        mCurrentPlayingJob = GlobalScope.launch {
            while (audio.process >= 0) {
                delay(200)
                audio.process -= 200
            }
        }
        // This runs on normal finish and on cancel alike. It restores process to the full
        // duration, clears isPlaying and redraws the row on the main thread.
        mCurrentPlayingJob?.invokeOnCompletion {
            GlobalScope.launch(Dispatchers.Main) {
                audio.process = audio.duration
                audio.isPlaying = false
                notifyItemChanged(position)
            }
        }
    }


    /**
     * Reads LottieAnimationView's private animationName by reflection. Any failure, or a null
     * view, gives "", which makes the caller call setAnimation every time.
     */
    private fun getAnimationName(lav: LottieAnimationView?): String {
        try {
            val field = LottieAnimationView::class.java.getDeclaredField("animationName")
            field.isAccessible = true
            return field.get(lav) as? String ?: ""
        } catch (e: Throwable) {
            return ""
        }
    }

    /**
     * If the player is busy, it is stopped and the countdown cancelled. When this row's clip was
     * the one playing, the tap just stops it. Otherwise the tap goes on to play this clip, and the
     * cancelled countdown's completion resets the other row.
     */
    private fun togglePlayback(holder: BaseQuickViewHolder?, body: SendPostMessageBody, audio: SendPostMessageBody.Audio) {
        if (mPlayer.isPlaying) {
            mPlayer.stop()
            mCurrentPlayingJob?.cancel()
            if (body.audiosV2[0].isPlaying) {
                holder?.itemView?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_play_20_verse)
                body.audiosV2[0].isPlaying = false
                stopVoiceAnimation(holder)
                return
            }
        }
        holder?.itemView?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_pause_20_verse)
        // The play state is set on the data as well as the view, so a later rebind via bindVoice
        // draws the pause icon and a running animation.
        mPlayer.setData(audio.url)
        mPlayer.play()
        playVoiceAnimation(holder)
        body.audiosV2[0].isPlaying = true
        holder?.let {
            countDownVoice(audio, holder.layoutPosition)
        }
    }

    /**
     * Only the first entry of audiosV2 is bound; other entries are ignored.
     */
    @SuppressLint("SetTextI18n")
    fun bindVoice(body: SendPostMessageBody?, holder: BaseQuickViewHolder?) {
        val count = body?.audiosV2?.size ?: 0
        if (count == 0) {
            holder?.itemView?.findViewById<LinearLayout>(R.id.fl_voice_container)?.visibility = View.GONE
            return
        }

        holder?.run {
            itemView.findViewById<LinearLayout>(R.id.fl_voice_container).visibility = View.VISIBLE
            itemView.findViewById<MentionEmojiTextView>(R.id.tv_title).visibility = View.GONE
            val audio = body!!.audiosV2[0]
            // Width grows by (max - min) / 60 pixels per second of duration in ms. At density 3
            // that is (750 - 390) / 60 = 6, so a 30000 ms clip gives 390 + 6 * 30000 / 1000 = 570
            // px. Nothing clamps it, so clips over 60 s exceed the maximum.
            val width = mMinVoiceItemWidth + ((mMaxVoiceItemWidth - mMinVoiceItemWidth) / 60) * audio.duration / 1000
            itemView.findViewById<LinearLayout>(R.id.fl_voice_container).layoutParams.width = width.toInt()
            // Remaining time is shown in whole seconds, with a negative process shown as 0. For
            // example, 12500 ms shows 12″.
            itemView.findViewById<TextView>(R.id.tv_voice_timer).text = "${if (audio.process < 0) {
                0L
            } else {
                audio.process
            } / 1000}″"

            if (body.audiosV2[0].isPlaying) {
                itemView.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_pause_20_verse)
                playVoiceAnimation(this)
            } else {
                itemView?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_play_20_verse)
                stopVoiceAnimation(this)
            }
            itemView.findViewById<LinearLayout>(R.id.fl_voice_container).setOnSingleClickListener { togglePlayback(this, body, audio) }
        }
    }

    /**
     * Open so subclasses can drive a different voice animation; the base version resumes the
     * lav_voice Lottie view.
     */
    open fun playVoiceAnimation(holder: BaseQuickViewHolder?) {
        holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.resumeAnimation()
    }

    /**
     * Pausing alone would freeze mid-frame, so progress is also reset to 0 to show the idle first
     * frame.
     */
    open fun stopVoiceAnimation(holder: BaseQuickViewHolder?) {
        holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.pauseAnimation()
        holder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.progress = 0F
    }

    /**
     * The player is destroyed here, so this adapter cannot play audio again after being detached.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (mPlayer.isPlaying) {
            mPlayer.stop()
        }
        mPlayer.destroy()
    }

    private var mMainColor = Color.WHITE

    /**
     * Both badge drawables are built identically with a 4dp corner radius. notifyDataSetChanged
     * rebinds every row so the badges pick up the new backgrounds.
     */
    fun setMainColor(mainColor: Int) {
        mMainColor = mainColor
        mDeepColorMain = BitmapUtil.genAppointmentBtnColor(mainColor)
        mHostTypeBackground = GradientDrawable().apply {
            color = ColorStateList.valueOf(context.resources.getColor(R.color.white_20alpha))
            cornerRadius = DensityFloatUtils.dp(4f)
        }
        mGuestTypeBackground = GradientDrawable().apply {
            color = ColorStateList.valueOf(context.resources.getColor(R.color.white_20alpha))
            cornerRadius = DensityFloatUtils.dp(4f)
        }
        notifyDataSetChanged()
    }

    /**
     * 展开全部评论
     */
    fun bindComments(holder: BaseQuickViewHolder?, bean: TopicListBean.PostsBean?) {
        if (holder == null) return
        // The expand label is formatted with the comment count, and a null count counts as 0.
        holder?.setText(R.id.tv_more, mContext.getString(R.string.expand, bean?.commentNum ?: 0))
        val contentView = holder?.getView<View>(2131362096)
        // With no comments the whole "more" area is hidden. The content padding is the same in
        // both branches.
        if ((bean?.commentNum ?: 0) == 0) {
            holder?.getView<View>(R.id.fl_more_content)?.visibility = View.GONE
            contentView?.setPadding(DensityUtils.dp(12), DensityUtils.dp(20), DensityUtils.dp(12), 0)
        } else {
            holder?.setVisible(R.id.fl_more_content, true)
            contentView?.setPadding(DensityUtils.dp(12), DensityUtils.dp(20), DensityUtils.dp(12), 0)
        }

        // The expand link is hidden only when a third own comment exists and there are at most
        // three comments, i.e. all of them are already shown inline.
        if (!(bean?.myContent3).isNullOrEmpty() && (bean?.commentNum ?: 0) <= 3) {
            holder?.getView<View>(R.id.tv_more)?.visibility = View.GONE
        } else {
            holder?.getView<View>(R.id.tv_more)?.visibility = View.VISIBLE
        }

        // Without a first own comment, the card background, padding and top margin are stripped,
        // so only the expand link sits under the post.
        if ((bean?.myContent1).isNullOrEmpty()) {
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment1)?.visibility = View.GONE
            holder?.itemView?.findViewById<TextView>(R.id.tv_more)?.setPadding(0, 0, 0, 0)
            holder?.itemView?.findViewById<LinearLayout>(R.id.fl_more_content)?.setBackgroundResource(0)
            holder?.itemView?.findViewById<LinearLayout>(R.id.fl_more_content)?.setPadding(0, DensityUtils.dp(8), 0, DensityUtils.dp(0))
            (holder?.itemView?.findViewById<LinearLayout>(R.id.fl_more_content)?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        } else {
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment1)?.visibility = View.VISIBLE
            // Each own comment is prefixed with the signed-in user's nickname, not the post
            // author's.
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment1)?.text = joinNickAndContent(AccountManager.currentUserInfo.nickname, bean?.myContent1
                    ?: "")
            holder?.itemView?.findViewById<LinearLayout>(R.id.fl_more_content)?.setBackgroundResource(R.drawable.shape_detail_topic_more)
            // Rows opened from the dynamic source override the default card background with their
            // own variant.
            if (from == DetailTopicActivity.FROM_DYNAMIC) {//动态
                holder?.itemView?.findViewById<LinearLayout>(R.id.fl_more_content)?.setBackgroundResource(R.drawable.shape_detail_topic_more_dynamic)
            }
            holder?.itemView?.findViewById<LinearLayout>(R.id.fl_more_content)?.setPadding(DensityUtils.dp(12), DensityUtils.dp(16),
                    0, DensityUtils.dp(12))
            (holder?.itemView?.findViewById<LinearLayout>(R.id.fl_more_content)?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DensityUtils.dp(16)
        }

        // The second and third comment rows are shown or hidden independently of the first and of
        // each other.
        if ((bean?.myContent2).isNullOrEmpty()) {
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment2)?.visibility = View.GONE
        } else {
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment2)?.visibility = View.VISIBLE
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment2)?.text = joinNickAndContent(AccountManager.currentUserInfo.nickname, bean?.myContent2
                    ?: "")
        }

        if (!(bean?.myContent3).isNullOrEmpty()) {
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment3)?.visibility = View.VISIBLE
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment3)?.text = joinNickAndContent(AccountManager.currentUserInfo.nickname, bean?.myContent3
                    ?: "")
        } else {
            holder?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_my_comment3)?.visibility = View.GONE
        }
    }

}
