/*
 * Binds a RoomsBean into a room card. In horizontal mode the item margins depend on its position,
 * and vertical mode leaves them alone. Each bind first resets the live animation and the time
 * view, then sets the status label and the time from bean.status. The topic is written last for
 * every status.
 */
package app.ui.adapter.home.room

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.utils.dp2px
import java.text.SimpleDateFormat

class RoomAdapter(
        val context: Context,
        layoutId: Int,
        val orientation: Int = ORIENTATION_HORIZONTAL
) : BaseQuickAdapter<RoomsBean, BaseQuickViewHolder>(context, layoutId) {

    /**
     * One formatter is shared by every bind of this adapter, using month.day hours:minutes with
     * the default locale and time zone.
     */
    private val mFormat = SimpleDateFormat("MM.dd HH:mm")
    override fun convert(holder: BaseQuickViewHolder?, bean: RoomsBean?) {
        // A null bean leaves the holder exactly as it was.
        if (bean == null) return

        holder?.let {
            if (orientation == ORIENTATION_HORIZONTAL) {
                // Position 0 gets the edge dimension on the left and 0 on the right. The last
                // position sets only its right margin. Every other position gets 20dp on the left
                // and 0 on the right. In a one-item list the position-0 branch wins, so that item
                // gets no right edge margin.
                if (holder.layoutPosition == 0) {
                    (it.itemView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = context.resources.getDimension(R.dimen.home_padding_edge_28).toInt()
                    (it.itemView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0.dp2px()

                } else if (holder.layoutPosition == data.size - 1) {
                    (it.itemView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = context.resources.getDimension(R.dimen.home_padding_edge_28).toInt()
                } else {
                    (it.itemView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 20.dp2px()
                    (it.itemView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0.dp2px()
                }
            }
            it.itemView.findViewById<ShapeableImageView>(R.id.iv_replay_bg).loadImage(bean.bgPic)
            // These resets come before the status branch because holders are reused. Status 30
            // turns the animation back on, and statuses 10 and 30 hide the time again.
            it.itemView.findViewById<LottieAnimationView>(R.id.lav_living).visibility = View.GONE
            it.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            it.itemView.findViewById<TextView>(R.id.tv_time).text = ""
            // The nullable lookup lets layouts without tv_desc skip the description.
            it.itemView.findViewById<TextView?>(R.id.tv_desc)?.text = bean.desc

            when (bean.status) {
                10 -> {
                    it.itemView.findViewById<TextView>(R.id.tv_living).text = context.getString(R.string.share_checking)
                    it.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                }
                20, 25 -> {
                    // For example, a beginTime 60000 ms before now shows wait_for_start, and any
                    // later beginTime shows share_preparing.
                    if (bean.beginTime < System.currentTimeMillis()) {
                        it.itemView.findViewById<TextView>(R.id.tv_living).text = context.getString(R.string.wait_for_start)
                    } else {
                        it.itemView.findViewById<TextView>(R.id.tv_living).text = context.getString(R.string.share_preparing)
                    }
                    it.itemView.findViewById<TextView>(R.id.tv_time).text = mFormat.format(bean.beginTime ?: 0L)
                }
                30 -> {
                    it.itemView.findViewById<LottieAnimationView>(R.id.lav_living).visibility = View.VISIBLE
                    it.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                    it.itemView.findViewById<TextView>(R.id.tv_living).text = context.getString(R.string.living)
                }
                40 -> {
                    it.itemView.findViewById<TextView>(R.id.tv_living).text = context.getString(R.string.ended)
                }
                else -> {
                    // An unknown status clears the label, and the time view stays visible but
                    // empty.
                    it.itemView.findViewById<TextView>(R.id.tv_living).text = ""
                }
            }

            it.itemView.findViewById<TextView>(R.id.tv_topic).text = bean.topic

        }
    }
}
