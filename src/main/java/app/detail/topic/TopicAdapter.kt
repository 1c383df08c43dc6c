/*
 * Fills one topic row per call: the base adapter inflates item_detail_topic and hands each holder
 * and bean to convert. The bean's single picture goes into both the background and the avatar
 * image views, then the name and a formatted moment count fill the two text views.
 */
package app.detail.topic

import android.content.Context
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class TopicAdapter(context: Context) : BaseQuickAdapter<TopicDataBean, BaseQuickViewHolder>(context, R.layout.item_detail_topic) {
    override fun convert(holder: BaseQuickViewHolder?, bean: TopicDataBean?) {
        holder?.itemView?.apply {
            val background = findViewById<ShapeableImageView>(R.id.iv_background)
            // Nothing else is bound when the bean or its picture is missing
            if (bean == null) return
            // The elvis return leaves convert itself, not just the apply block, so the image and
            // text views below are not touched when pic is null.
            background.loadImage(bean.pic ?: return)
            val avatar = findViewById<ShapeableImageView>(R.id.iv_avatar)
            avatar.loadImage(bean.pic ?: return)


            val tv_name = findViewById<TextView>(R.id.tv_name)
            tv_name.setText(bean.name)
            val tv_number = findViewById<TextView>(R.id.tv_number)
            // momentNum is turned into a string and passed as the format argument of
            // times_dynamic, so a count of 12 is inserted as "12".
            tv_number.setText(StringManifest.toXmlString(R.string.times_dynamic, bean.momentNum.toString()))
        }
    }
}
