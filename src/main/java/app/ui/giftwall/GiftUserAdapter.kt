/*
 * Binds each RankUser to one row of a ranked gift list, where the rank comes from the row's
 * display position and not from the item. Rows 0 to 2 show a medal icon and their own colour for
 * the gift count. Every other row hides the icon and uses a grey count. Each row shows its rank
 * number, avatar, nickname and gift count, and tapping the avatar opens that user's page.
 */
package app.ui.giftwall

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RankUser
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 送礼列表
 */
class GiftUserAdapter(context: Context) : BaseQuickAdapter<RankUser, BaseQuickViewHolder>(
    context,
    R.layout.item_layout_gift_user
) {

    /**
     * Works on the whole row view. A null holder skips everything, and a null item still styles
     * the row but leaves its fields filled from null values.
     */
    override fun convert(viewHolder: BaseQuickViewHolder?, item: RankUser?) {
        viewHolder?.itemView?.run {
            val position = viewHolder.layoutPosition
            // Position 0 (the first row) gets the first-place medal and its own colour for the
            // count. Positions 1 and 2 follow the same pattern.
            if (position == 0) {
                findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_no_one)
                findViewById<TextView>(R.id.tv_number).setTextColor(
                    context.resources.getColor(
                        R.color.text_color_ffd100
                    )
                )
            } else if (position == 1) {
                findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_no_two)
                findViewById<TextView>(R.id.tv_number).setTextColor(
                    context.resources.getColor(
                        R.color.text_color_c9c9f8
                    )
                )
            } else if (position == 2) {
                findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_no_three)
                findViewById<TextView>(R.id.tv_number).setTextColor(
                    context.resources.getColor(
                        R.color.text_color_cb9659
                    )
                )
            } else {
                // A row view can be bound again at a lower position. Hiding the medal and
                // resetting the colour here keeps a row that once showed a medal from carrying it
                // into a non-top rank.
                findViewById<ImageView>(R.id.iv_rank).visibility = View.GONE
                findViewById<TextView>(R.id.tv_number).setTextColor(
                    context.resources.getColor(
                        R.color.text_color_9699a1
                    )
                )
            }
            // The rank shown is the position plus one, so position 0 shows "1" and position 9
            // shows "10".
            findViewById<TextView>(R.id.tv_rank).text = (viewHolder.layoutPosition + 1).toString()
            findViewById<ImageView>(R.id.iv_avatar).loadAvatar(item?.avatar)
            findViewById<TextView>(R.id.tv_name).text = item?.nickname
            // The count gets an "x" prefix, so a giftNum of 5 shows as "x5".
            findViewById<TextView>(R.id.tv_number).text = "x${item?.giftNum}"

            // The tap only routes when the bound item is not null, and it passes that item's
            // userId.
            findViewById<ImageView>(R.id.iv_avatar).setOnSingleClickListenerWithAnim {
                item?.let {
                    Routers.toMatureUserActivity(context, it.userId)
                }
            }
        }
    }

}
