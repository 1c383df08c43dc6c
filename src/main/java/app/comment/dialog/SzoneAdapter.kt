/*
 * Binds each SzoneDetailBean into the item_personal_zone layout through the shared bindHolder
 * helper, passing false, then sizes the card from the adapter's item count. With several items
 * each card is narrower than the screen, and only the last one gets a right margin. A single item
 * spans the full screen width with margins on both sides.
 */
package app.comment.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.dorsaren.adapter.SzoneAdapter.Companion.bindHolder
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.utils.DensityUtils

class SzoneAdapter(val context: Context) : BaseQuickAdapter<SzoneDetailBean, BaseQuickViewHolder>(context, R.layout.item_personal_zone) {

    override fun convert(holder: BaseQuickViewHolder?, bean: SzoneDetailBean?) {
        bindHolder(holder,context,bean,false)

        // With more than one item, the root width is the screen width minus 40dp. For example, on
        // a 1080px screen where dp2px(40) gives 120px, cards are 960px wide.
        if (itemCount>1){
            holder?.itemView?.findViewById<ConstraintLayout>(R.id.cl_root)
                ?.layoutParams?.width = DisplayUtil.getScreenWidth(context) - DensityUtils.dp2px(40)
            (holder?.getView<View>(R.id.cl_item_content)?.layoutParams as ViewGroup.MarginLayoutParams)
                ?.let {
                    it.leftMargin = context.resources.getDimension(R.dimen.home_padding_edge_28).toInt()
                    // Holders are reused, so other positions reset the right margin to 0.
                    // Otherwise a margin set for the last item would stay on a recycled holder.
                    if (holder?.layoutPosition == itemCount-1) {
                        it.rightMargin = context.resources.getDimension(R.dimen.home_padding_edge_28).toInt()
                    }else{
                        it.rightMargin = 0
                    }
                }
        }else{
            holder?.itemView?.findViewById<ConstraintLayout>(R.id.cl_root)
                ?.layoutParams?.width = DisplayUtil.getScreenWidth(context)
            (holder?.getView<View>(R.id.cl_item_content)?.layoutParams as ViewGroup.MarginLayoutParams)
                ?.let {
                    it.leftMargin = context.resources.getDimension(R.dimen.home_padding_edge_28).toInt()
                    it.rightMargin = context.resources.getDimension(R.dimen.home_padding_edge_28).toInt()
                }
        }


    }

}
