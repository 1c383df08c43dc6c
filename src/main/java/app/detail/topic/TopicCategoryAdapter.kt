/*
 * Fills one topic category row per call: convert writes the category name and then styles the row
 * by the bean's isSelected flag. The style is set only while convert runs, so a changed flag shows
 * only after that row is bound again.
 */
package app.detail.topic

import android.content.Context
import android.view.View
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicTopicCategoryBean
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class TopicCategoryAdapter(context: Context) :
    BaseQuickAdapter<DynamicTopicCategoryBean, BaseQuickViewHolder>(context, R.layout.item_detail_categroy) {
    override fun convert(holder: BaseQuickViewHolder?, bean: DynamicTopicCategoryBean?) {
        holder?.itemView?.apply {
            val tv_category = findViewById<TextView>(R.id.tv_category)
            tv_category.text = bean?.name
            // A null bean counts as unselected, because null == true is false, so it gets the
            // unselected styling.
            if (bean?.isSelected == true) {
                findViewById<View>(R.id.view_left_decor).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_category).setBackgroundColor(context.resources.getColor(R.color.dark_main_color_202433))
            } else {
                // GONE, not INVISIBLE, so the decor takes no layout space in unselected rows.
                findViewById<View>(R.id.view_left_decor).visibility = View.GONE
                findViewById<TextView>(R.id.tv_category).setBackgroundColor(context.resources.getColor(R.color.home_bg_dark_141621))
            }
        }

    }
}
