/*
 * Binds one dynamic-feed row by letting the base provider fill the shared layout, then laying out
 * its date header from three flags on the item's moment. showYear adds a year label and
 * showDivider shows a divider. showTime shows either a today/yesterday word or a day and month
 * pair, and sets the row's top margin.
 */
package app.dynamic.feed.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import java.text.SimpleDateFormat

class DynamicFeedAdapter2(context: Context) : DynamicFeedProvider(context, "", R.layout.item_user_dynamic_feed) {

    /**
     * Month and day are zero-padded numbers, so the seventh of March gives "07" and "03" followed
     * by the month suffix.
     */
    val yearFormat = SimpleDateFormat("yyyy年")
    val monthFormat = SimpleDateFormat("MM月")
    val dayFormat = SimpleDateFormat("dd")
    val timeFormat = SimpleDateFormat("HH:mm")


    /**
     * If the holder is null, nothing changes. If the item or moment is null, every flag counts as
     * false, so the year and divider are hidden and the 27dp fallback runs.
     */
    private fun bindTimeViews(holder: BaseQuickViewHolder?, item: DynamicFeed?) {
        if (item?.moment?.showYear == true) {
            holder?.itemView?.let {
                it.findViewById<TextView>(R.id.tv_year).setText(yearFormat.format(item.moment?.createTime))
                it.findViewById<TextView>(R.id.tv_year).visibility = View.VISIBLE
            }
        } else {
            holder?.itemView?.let {
                it.findViewById<TextView>(R.id.tv_year).visibility = View.GONE
            }
        }

        holder?.itemView?.let {
            if (item?.moment?.showDivider == true) {
                it.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
            } else {
                it.findViewById<View>(R.id.v_divider).visibility = View.GONE
            }
        }

        if (item?.moment?.showTime == true) {
            holder?.itemView?.let {
                // The row's root layout params must be MarginLayoutParams, or this cast throws. A
                // visible date uses a 31dp top margin, and other rows use 27dp.
                val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = DensityUtils.dp2px(31)
                it.findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
                // The code checks offset 0 first, then offset 1. A match shows a localized word in
                // place of the numbers, so only older moments show a day and month.
                val isToDay = TimeUtils.isDayFromToday(item.moment.createTime, 0)
                val isYesterday = TimeUtils.isDayFromToday(item.moment.createTime, 1)
                if (isToDay) {
                    it.findViewById<TextView>(R.id.ty_days).text = ""
                    it.findViewById<TextView>(R.id.tv_month).text = ""
                    it.findViewById<TextView>(R.id.tv_day_text).text = it.context.resources.getString(R.string.today)
                    it.findViewById<TextView>(R.id.tv_day_text).visibility = View.VISIBLE

                } else if (isYesterday) {
                    it.findViewById<TextView>(R.id.ty_days).text = ""
                    it.findViewById<TextView>(R.id.tv_month).text = ""
                    it.findViewById<TextView>(R.id.tv_day_text).text = it.context.resources.getString(R.string.yesterday)
                    it.findViewById<TextView>(R.id.tv_day_text).visibility = View.VISIBLE
                } else {
                    it.findViewById<TextView>(R.id.ty_days).text = dayFormat.format(item.moment.createTime)
                    it.findViewById<TextView>(R.id.tv_month).text = monthFormat.format(item.moment.createTime)
                    it.findViewById<TextView>(R.id.tv_month).visibility = View.VISIBLE
                    it.findViewById<TextView>(R.id.tv_day_text).visibility = View.GONE
                }
            }

            // Returning here keeps the fallback below from resetting the margin to 27dp and hiding
            // the date area.
            return
        }

        holder?.itemView?.let {
            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = DensityUtils.dp2px(27)
            // INVISIBLE rather than GONE, so the date area keeps its space.
            it.findViewById<LinearLayout>(R.id.ll_time).visibility = View.INVISIBLE
        }
    }

    /**
     * The base binding runs first, then the date header is applied to the same holder.
     */
    override fun convert(holder: BaseQuickViewHolder?, item: DynamicFeed?) {
        super.convert(holder, item)
        bindTimeViews(holder, item)
    }
}
