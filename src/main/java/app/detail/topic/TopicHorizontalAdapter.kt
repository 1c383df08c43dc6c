/*
 * Binds each TopicDataBean into a horizontally scrolling item that shows its picture and name. It
 * also sets margins by position, so the row has 16dp at both outer edges and 10dp gaps between
 * items.
 */
package app.detail.topic

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class TopicHorizontalAdapter(context: Context): BaseQuickAdapter<TopicDataBean,BaseQuickViewHolder>(context,R.layout.item_dyna_hori_inner) {

    override fun convert(helper: BaseQuickViewHolder?, item: TopicDataBean?) {
        val itemView = helper?.itemView ?: return
        itemView.findViewById<ShapeableImageView>(R.id.iv_avatar).apply {
            // A null pic returns from convert itself, so neither the name nor the margins below
            // are set for that row.
            val imgUrl = item?.pic ?: return@convert
            loadImage(imgUrl)
        }
        itemView.findViewById<TextView>(R.id.tv_topic_name).apply {
            text = item?.name
        }

        // Example with 5 items: position 0 gets left 16dp and right 0, positions 1 to 3 get left
        // 10dp and right 0, and position 4 gets left 10dp and right 16dp. With a single item, only
        // the first branch runs.
        if (helper.layoutPosition == 0){
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Every branch sets both margins because a recycled view keeps the values from its
                // previous position.
                leftMargin = DensityUtils.dp2px(16)
                rightMargin = 0
            }
        }else if (helper.layoutPosition ==itemCount-1){
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = DensityUtils.dp2px(10)
                rightMargin = DensityUtils.dp2px(16)
            }
        }else{
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = DensityUtils.dp2px(10)
                rightMargin = 0
            }
        }
    }
}
