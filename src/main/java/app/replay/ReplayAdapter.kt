/*
 * Binds AudiosBean items into item_replay rows and tints each card from one colour worked out per
 * item. convert derives that colour once, then uses it for the topic text, the top panel
 * background, the shadows and the play icon tint. When an item has a hot post, the top panel shows
 * its text cut to three lines within mTopicWidth and wrapped in quote-mark images; otherwise the
 * panel is hidden. Rich content is parsed on the first bind and cached on the bean. Column
 * details, counts and duration are filled for every item.
 */
package app.replay

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.AudiosBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.ellipsizeString
import com.valtemex.melody.utils.extension.genColorWithAlpha
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadRoundCornerImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils
import androidx.core.graphics.rotationMatrix
import kotlinx.android.synthetic.main.item_replay.view.*

class ReplayAdapter(val context: Context) : BaseQuickAdapter<AudiosBean, BaseQuickViewHolder>(context, R.layout.item_replay) {

    // Width the topic text may use: the screen width minus 96dp. It is computed once at
    // construction and passed to ellipsizeString.
    private val mTopicWidth = DisplayUtil.getScreenWidth(context) - DensityUtils.dpToPx(96)

    // ImageSpan.ALIGN_CENTER exists only from Android Q, so older versions get plain text, with
    // null turned into an empty string. From Q on, the text is padded with three spaces on each
    // side, and the first and last spaces are covered by quote images. For "hi" the builder holds
    // 8 characters, with spans on 0..1 and 7..8.
    private fun buildQuoteText(text: String?, mainColor: Int): CharSequence {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text ?: ""
        }
        val spannableString = SpannableStringBuilder("   $text   ")
        val startQuoImg = context.resources.getDrawable(R.mipmap.icon_quo_start).apply {
            setTint(mainColor)
            // 0.2 × 255 = 51, so the quote marks are drawn faint in the main colour.
            alpha = (0.2f * 255).toInt()
            rotationMatrix(0f, intrinsicWidth / 2f, intrinsicHeight / 2f)
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        ImageSpan(startQuoImg, ImageSpan.ALIGN_CENTER).also {
            spannableString.setSpan(it, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val endQuoImg = context.resources.getDrawable(R.mipmap.icon_quo_end).apply {
            setTint(mainColor)
            alpha = (0.2f * 255).toInt()
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        ImageSpan(endQuoImg, ImageSpan.ALIGN_CENTER).also {
            spannableString.setSpan(it, spannableString.length - 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString
    }

    // The text is the name, a space, then the recommend string. The grey span runs from the end of
    // the name to the end of the text, so only the name keeps the view's colour. For "Ann" the
    // span covers index 3 onward.
    private fun buildUserNameText(bean: AudiosBean, color: Int): SpannableStringBuilder {
        val userName = bean.hotPost.nickName
        val spannableString = SpannableStringBuilder("$userName ${context.getString(R.string.recommend)}")
        val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.text_color_grey_8F92A1))
        spannableString.setSpan(colorSpan, userName.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun convert(holder: BaseQuickViewHolder?, bean: AudiosBean?) {
        if (holder == null || bean == null) return
        val mView = holder.itemView
        // A main colour of 0 is treated as unset and replaced by opaque grey. Any other value is
        // processed by the two BitmapUtil helpers.
        val mainColor = if (bean.mainColor == 0) 0xFF888888.toInt() else BitmapUtil.deepenMainColorNoWhite(BitmapUtil.handleMainColor(bean.mainColor))
        if (bean.hotPost != null) {
            mView.cl_bg_top.visibility = View.VISIBLE
            // When richContent is null, the raw content is parsed and stored on the bean so later
            // binds reuse it. If parsing still yields null, the else branch below uses the raw
            // content.
            val mContent = bean.hotPost.richContent ?: run {
                bean.hotPost.richContent = SendPostMessageBody.handleContent(bean.hotPost.content)
                bean.hotPost.richContent
            }
            if (mContent != null) {
                val topic = mContent.text
                // Any failure while ellipsizing is caught, and the full topic is shown instead.
                val ellipsize = runCatching { mView.tv_topic.ellipsizeString(topic, lines = 3, width = mTopicWidth, startIconWidth = 0, endIconWidth = 0) }.getOrElse { topic }
                mView.tv_topic.text = buildQuoteText(ellipsize, mainColor)
            } else {
                val topic = bean.hotPost.content
                val ellipsize = runCatching { mView.tv_topic.ellipsizeString(topic, lines = 3, width = mTopicWidth, startIconWidth = 0, endIconWidth = 0) }.getOrElse { topic }
                mView.tv_topic.text = buildQuoteText(ellipsize, mainColor)
            }

            mView.iv_user_avatar.loadAvatar(bean.hotPost.userAvatar)
            mView.tv_user_name.text = buildUserNameText(bean, mainColor)
            mView.tv_like_num.text = NumberUtils.simplifyNumber(bean.hotPost.likeNum.toLong())
        } else {
            mView.cl_bg_top.visibility = View.GONE
        }
        mView.iv_column_avatar.loadRoundCornerImage(bean.avatar, DensityUtils.dpToPx(10))
        mView.tv_column_title.text = bean.title
        mView.tv_owner_name.text = "${mView.context.getString(R.string.host)}：${bean.ownerNickname}"
        mView.tv_msg_num.text = NumberUtils.simplifyNumber(bean.messageNum.toLong())
        mView.tv_listeners_num.text = NumberUtils.simplifyNumber(bean.playNum.toLong())
        // timeLen is multiplied by 1000 before formatting, so 90 becomes 90000.
        mView.tv_total_time.text = TimeUtils.getDifferTime(bean.timeLen * 1000)
        mView.tv_topic.setTextColor(mainColor)

        // A new background is built on each bind in the main colour, with alpha 0.1 × 255,
        // truncated to 25, and 20dp corners.
        mView.cl_bg_top.background = GradientDrawable().apply {
            color = ColorStateList.valueOf(mainColor)
            alpha = (0.1f * 255).toInt()
            cornerRadius = DensityFloatUtils.dpToPx(20f)
        }
        mView.root.background = GradientDrawable().apply {
            color = ColorStateList.valueOf(Color.WHITE)
            cornerRadius = DensityFloatUtils.dpToPx(20f)
        }

        // The outer layout's shadow uses the main colour at 20% alpha, while the play button's
        // shadow uses it at full strength.
        mView.sfl_root.shadowColor = mainColor.genColorWithAlpha(0.2f)
        mView.iv_play_state.imageTintList = ColorStateList.valueOf(mainColor)
        mView.sfl_play_content.shadowColor = mainColor
        // The icon is chosen from isPlaying, and the tint set above colours whichever image is
        // shown.
        holder.setImageResource(R.id.iv_play_state, if (bean.isPlaying) R.mipmap.icon_pause_normal else R.mipmap.icon_music_play)
    }
}
