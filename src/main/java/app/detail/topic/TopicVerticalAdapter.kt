/*
 * Binds each TopicDataBean into a vertical list row that shows its picture, its description as the
 * title, and its name after a "#" sign.
 */
package app.detail.topic

import android.content.Context
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class TopicVerticalAdapter(context: Context):BaseQuickAdapter<TopicDataBean,BaseQuickViewHolder>(context,R.layout.item_dyna_verti_inner) {

    override fun convert(helper: BaseQuickViewHolder?, item: TopicDataBean?) {
        val itemView = helper?.itemView ?: return
        itemView.findViewById<ShapeableImageView>(R.id.iv_avatar).apply {
            // A null pic returns from convert here, so the title and topic views keep whatever
            // text they showed before.
            val imgUrl = item?.pic?: return@convert
            loadImage(imgUrl)
        }
        itemView.findViewById<TextView>(R.id.tv_title).apply {
            text = item?.description
        }
        itemView.findViewById<TextView>(R.id.tv_topic).apply {
            text = "#${item?.name}"
        }
    }
}
