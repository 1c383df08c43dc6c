/*
 * Binds CommentsBean rows into item_detail_post_comment. convert parses the rich body once and
 * picks the text, then draws a picture (types 0 and 2) or a voice bar (types 3 and 4). It wires
 * taps to handler objects that get the holder, the adapter and a per-bind Ref.BooleanRef; the
 * reply-name span raises that flag. Playback goes through the single ExoAudioPlayer.
 * startCountDown keeps the running countdown in countDownJob, which the player's pause and the
 * adapter's detachment cancel; detaching also destroys the player.
 */
package app.comment.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.ImageUtils
import com.valtemex.melody.utils.InterceptLinkedMovementMethod
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.media.voice.ExoListener
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 评论列表
 *
 * The comments of a post in the comment dialog: author, time, text (with the user it answers),
 * a picture or a voice clip. Tapping the text answers the comment, tapping the comment icon
 * replies to it, tapping the name it answers opens that user. One player serves every row.
 */
class CommentAdapter(val context: Context) :
    BaseQuickAdapter<CommentsBean, BaseQuickViewHolder>(context, R.layout.item_detail_post_comment) {

    /**
     * Created with the adapter and destroyed in onDetachedFromRecyclerView; audioPlayer() hands
     * this same instance to callers.
     */
    private val player = ExoAudioPlayer(context)

    /** Counts the playing clip down; cancelled when the clip stops. */
    var countDownJob: Job? = null

    /**
     * Pixel bounds of the voice bar's width, converted from dp once when the adapter is made.
     */
    private var minVoiceItemWidth = DensityUtils.dp(80)
    private var maxVoiceItemWidth = DensityUtils.dp(250)

    /**
     * No-op defaults, so these taps do nothing until a listener is set.
     */
    private var onReplyClick: (Int) -> Unit = {}
    private var onUserClick: (UserInfo) -> Unit = {}

    init {
        player.setExoListener(object : ExoListener() {
            // The player pausing (or reaching its end) stops the countdown, which resets the clip.
            override fun onPause() {
                countDownJob?.cancel()
            }
        })
    }

    fun audioPlayer(): ExoAudioPlayer = player

    fun setOnReplyClickListener(listener: (Int) -> Unit) {
        onReplyClick = listener
    }

    fun setOnUserClickListener(listener: (UserInfo) -> Unit) {
        onUserClick = listener
    }

    /**
     * The comment at position (in the data) was picked to be replied to.
     */
    fun onCommentClick(position: Int, bean: CommentsBean) {
        // bean is not used; only the position reaches the reply listener.
        onReplyClick(position)
    }

    override fun convert(helper: BaseQuickViewHolder?, item: CommentsBean?) {
        val holder = helper ?: return
        val bean = item ?: return
        // Parsed once and kept on the comment.
        val body = bean.richContentBody ?: SendPostMessageBody.handleContent(bean.richContent)?.also {
            bean.richContentBody = it
        }
        // A row with neither a parsed body nor plain content is hidden but keeps its slot.
        // Visibility is set back just below because holders are reused.
        if (body == null && bean.content == null) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE
        // layoutPosition 0 is the first row, which gets no divider.
        holder.setGone(R.id.v_divider, holder.layoutPosition == 0)
        holder.getView<ImageView>(R.id.iv_user_avatar).loadAvatar(bean.user?.avatar ?: "")
        holder.setText(R.id.tv_from, bean.user?.nickname ?: "")
        holder.setGone(R.id.tv_role, false)
        // A createTime of 0 leaves tv_time as it was.
        if (bean.createTime != 0L) {
            holder.setText(R.id.tv_time, TimeUtils.getTimeBefore(bean.createTime))
        }
        holder.setText(R.id.tv_good_count, NumberUtils.simplifyNumber(bean.likeNum))
        holder.getView<ImageView>(R.id.iv_flower)
            .setImageResource(if (bean.liked == 1) R.mipmap.icon_heart_sel else R.mipmap.icon_heart_unsel)
        holder.addOnClickListener(R.id.iv_user_avatar)

        // A tap on the name answered swallows the item tap it also causes.
        val clickGuard = Ref.BooleanRef()
        holder.setGone(R.id.fl_title, false)
        holder.setGone(R.id.fl_voice_container, false)
        // Without a rich body the plain content is shown. Type 0 uses the body's text; any other
        // type uses its typeText.
        val text: String? = when {
            body == null -> bean.content
            body.type == 0 -> body.text
            else -> body.typeText
        }
        bindText(holder, bean, text ?: "", body, clickGuard)
        // Type 1 and unknown types draw no media. fl_title and fl_voice_container were hidden
        // above, so a reused row shows none.
        if (body != null) {
            when (body.type) {
                0 -> bindImage(holder, body, CommentImagePreviewHandler(holder, this, bean, body, holder, clickGuard))
                2 -> bindImage(holder, body, PostImagePreviewHandler(holder, this, bean, body, holder, clickGuard))
                3, 4 -> bindVoice(holder, body)
            }
        }
        // Both handlers get an empty SendPostMessageBody when the comment has no rich body, so
        // they never receive null.
        holder.getView<TextView>(R.id.tv_title).setOnSingleClickListener(
            ItemClickHandler(holder, this, bean, body ?: SendPostMessageBody(), holder, clickGuard))
        holder.getView<ImageView>(R.id.iv_comment).setOnSingleClickListener(
            CommentClickHandler(holder, this, bean, body ?: SendPostMessageBody(), holder, clickGuard))

        // A comment looked for is lit up once.
        if (bean.shouldLight) {
            // The flag is cleared before the rebind is posted. The rebind a second later therefore
            // paints the row transparent, and the highlight shows once.
            bean.shouldLight = false
            holder.itemView.setBackgroundColor(context.resources.getColor(R.color.white_20alpha))
            holder.itemView.postDelayed({ notifyItemChanged(holder.layoutPosition) }, 1000)
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun bindText(
        holder: BaseQuickViewHolder,
        bean: CommentsBean,
        text: String,
        body: SendPostMessageBody?,
        clickGuard: Ref.BooleanRef
    ) {
        val title = holder.getView<MentionEmojiTextView>(R.id.tv_title)
        // The reply prefix needs both a name and a non-zero user id. Otherwise the title shows the
        // plain text, and is hidden when that text is empty.
        if (bean.replyToNickName.isNullOrEmpty() || bean.replyToUserId == 0L) {
            title.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            title.text = text
        } else {
            // "Reply X: text", the name X opening that user.
            val replyText = context.getString(R.string.reply_) + bean.replyToNickName
            val spannable = SpannableStringBuilder("$replyText：$text")
            // The name is the tail of replyText, so both spans cover nameStart up to
            // replyText.length. With a 2-character prefix and the name "Ann", replyText is 5 long
            // and the spans cover 2 to 5.
            val nameStart = replyText.length - bean.replyToNickName.length
            spannable.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.purple_a366ff)),
                nameStart, replyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Raised on each name tap and never lowered here; the next bind makes a fresh
                    // guard.
                    clickGuard.element = true
                    onUserClick(UserInfo().apply {
                        userId = bean.replyToUserId
                        nickname = bean.replyToNickName
                    })
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Leaves the name without an underline; its colour comes from the
                    // ForegroundColorSpan.
                    ds.isUnderlineText = false
                }
            }, nameStart, replyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            title.visibility = View.VISIBLE
            title.text = spannable
        }
        // Runs after the text is set, in both the plain and the reply case.
        title.setMentionUsersAndMoreClickSpans(body?.atUsers)
        // Without a movement method, ClickableSpans get no taps.
        title.movementMethod = InterceptLinkedMovementMethod.getInstance()
    }

    private fun bindImage(holder: BaseQuickViewHolder, body: SendPostMessageBody, preview: (View) -> Unit) {
        // Only the first picture is shown. Without a url the frame stays hidden and this bind sets
        // no click listener.
        val url = body.images?.getOrNull(0)?.url
        if (url.isNullOrEmpty()) return
        holder.setVisible(R.id.fl_title, true)
        val size = context.resources.getDimensionPixelSize(R.dimen.image_comment_130dp_size)
        val image = holder.getView<ImageView>(R.id.img_content)
        // The picture is requested at the 130dp square size in pixels.
        image.loadImage(ImageUtils.reformatUrl(url, size, size))
        image.setOnSingleClickListener(preview)
    }

    @SuppressLint("SetTextI18n")
    private fun bindVoice(holder: BaseQuickViewHolder, body: SendPostMessageBody) {
        val audio = body.audiosV2?.getOrNull(0) ?: return
        val container = holder.getView<LinearLayout>(R.id.fl_voice_container)
        // The width is the minimum plus a sixtieth of the span per second of clip, capped at 60000
        // ms. With bounds of 240 and 750 px, a 30000 ms clip gets about half the span above the
        // minimum, near 480 to 495 px.
        container.visibility = View.VISIBLE
        // The bar grows with the clip's length up to a minute.
        container.layoutParams.width =
            (minVoiceItemWidth + (maxVoiceItemWidth - minVoiceItemWidth) / 60 * audio.duration.coerceAtMost(60_000L) / 1000).toInt()
        // process is in milliseconds, and negatives show as 0; 2500 shows 2″.
        holder.setText(R.id.tv_voice_timer, "${audio.process.coerceAtLeast(0) / 1000}″")
        // The row follows audio.isPlaying, so a recycled row shows the state of the clip it now
        // holds.
        if (audio.isPlaying) markPlaying(holder) else markStopped(holder)
        container.setOnSingleClickListener(AudioToggleHandler(holder, audio, this, body, holder))
    }

    fun markPlaying(holder: BaseQuickViewHolder) {
        holder.itemView.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_pause_20_verse)
        holder.itemView.findViewById<LottieAnimationView>(R.id.lav_voice)?.playAnimation()
    }

    fun markStopped(holder: BaseQuickViewHolder) {
        holder.itemView.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_play_20_verse)
        holder.itemView.findViewById<LottieAnimationView>(R.id.lav_voice)?.pauseAnimation()
        // Rewinds the animation to its first frame, so a stopped row doesn't stay mid-wave.
        holder.itemView.findViewById<LottieAnimationView>(R.id.lav_voice)?.progress = 0f
    }

    /**
     * Counts the clip at position down while it plays; when the countdown ends or is cancelled
     * the clip shows whole and stopped again.
     */
    fun startCountDown(audio: SendPostMessageBody.Audio, position: Int) {
        // GlobalScope ties the countdown to no lifecycle; it ends only by finishing or by a cancel
        // through countDownJob.
        countDownJob = GlobalScope.launch {
            CountDownVoiceAction(this@CommentAdapter, audio, position).run()
        }
        // invokeOnCompletion runs the handler once the job completes, is cancelled or fails.
        countDownJob?.invokeOnCompletion(CountDownErrorHandler(this, audio, position))
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The countdown is cancelled before playback stops, and the player is destroyed whether or
        // not it was playing.
        countDownJob?.cancel()
        if (player.isPlaying) {
            player.stop()
        }
        player.destroy()
    }
}
