/*
 * Binds each hot post into an item_home_topic row, loading the user's avatar, a one-line content
 * preview and a shortened like count. The preview comes from the value
 * SendPostMessageBody.handleContent returns for richContent, and the plain content field is used
 * only when that value is null. A row is hidden when there is no bean, or when both that value and
 * content are null.
 */
package app.dynamic.feed.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.HotPostBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView

class HotPostAdapter(val context: Context?) :
  BaseQuickAdapter<HotPostBean, BaseQuickViewHolder>(context, R.layout.item_home_topic) {
  override fun convert(helper: BaseQuickViewHolder?, bean: HotPostBean?) {
    helper ?: return
    val avatar = helper.getView<ImageView>(R.id.iv_user_avatar)
    // The avatar is loaded before the visibility check, so this runs even for rows that end up
    // hidden.
    avatar.loadAvatar(bean?.user?.avatar)
    val inputData = SendPostMessageBody.handleContent(bean?.richContent)

    // Because && binds tighter than ||, the row hides when bean is null, or when both inputData
    // and content are null.
    if (bean == null || inputData == null && bean.content == null) {
      helper.itemView.isVisible = false
      return
    }
    // Set explicitly because a reused row may have been hidden by an earlier bind.
    helper.itemView.isVisible = true

    if (inputData == null && !bean.content.isNullOrEmpty()) {
      helper.setText(R.id.tv_content, bean.content)
    } else {
      var text = ""
      // Type 0 shows the text itself; other types start with their type label
      if (inputData != null && inputData.type == 0) {
        text = inputData.text ?: ""
        inputData.images?.let {
          // For example, text "hi" with a non-empty image list shows "hi" followed by the
          // image_text string.
          if (it.isNotEmpty())
            text = "$text${context?.getString(R.string.image_text)}"
        }
        helper.setText(R.id.tv_content, text)
      } else inputData?.let { data ->
        text = data.typeText ?: ""
        // Type 1 shows only the type label, type 2 adds image_text, types 3 and 4 add the audio
        // string, and any other type uses getText().
        when (data.type) {
          1 -> {
            helper.setText(R.id.tv_content, text)
          }

          2 -> {
            helper.setText(R.id.tv_content, "${text}${context?.getString(R.string.image_text)}")
          }

          3, 4 -> {
            helper.setText(R.id.tv_content, "${text}${context?.getString(R.string.audio)}")
          }

          else -> {
            helper.setText(R.id.tv_content, data.getText())
          }
        }
      }
    }

    helper.itemView.apply {
      findViewById<TextView>(R.id.tv_like_num).text = NumberUtils.simplifyNumber(bean.likeNum.toLong())
      // If context is null the mention colour falls back to black.
      helper.getView<MentionEmojiTextView>(R.id.tv_content).setMentionColor(
        this@HotPostAdapter.context?.resources?.getColor(R.color.text_color_grey_8F92A1) ?: Color.BLACK
      )
    }
  }
}
