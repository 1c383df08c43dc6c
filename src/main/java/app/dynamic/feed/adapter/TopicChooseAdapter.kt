/*
 * Binds each topic into an item_topic_choose row. The same pic is loaded as both the background
 * and the avatar, and the row also shows the topic name and a moment count.
 */
package app.dynamic.feed.adapter

import android.content.Context
import android.widget.TextView
import com.valtemex.melody.utils.DensityFloatUtils
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.detail.RoundCornerBlurView

class TopicChooseAdapter(val context: Context) :
  BaseQuickAdapter<TopicDataBean, BaseQuickViewHolder>(context, R.layout.item_topic_choose) {
  override fun convert(helper: BaseQuickViewHolder?, bean: TopicDataBean?) {
    helper ?: return
    helper.itemView.apply {
      // Set on every bind, with 8dp converted to pixels.
      findViewById<RoundCornerBlurView>(R.id.rcbv).roundCornerRadius = DensityFloatUtils.dpToPx(8F)
      findViewById<ShapeableImageView>(R.id.iv_bg).loadImage(bean?.pic ?: "") {
        // Runs after the background load, so the blur view redraws once the new image is in place.
        findViewById<RoundCornerBlurView>(R.id.rcbv).invalidate()
      }
      findViewById<ShapeableImageView>(R.id.iv_avatar).loadImage(bean?.pic ?: "")
      findViewById<TextView>(R.id.tv_name).text = bean?.name
      findViewById<TextView>(R.id.tv_desc).text =
        "${bean?.momentNum ?: 0}${this.context.getString(R.string.moment_num)}"
    }
  }
}
