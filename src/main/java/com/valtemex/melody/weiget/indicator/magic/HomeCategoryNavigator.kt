/*
 * Builds one tab per entry in the bean's tabs list for a ViewPager, with no indicator line. Each
 * tab is a HomeRecommendTabView that shows the entry's name, sits centered in the row, and offsets
 * only the first tab from the left edge. Tapping a tab sets the pager to the same index, so
 * bean.tabs and the pager's pages must share order and length.
 */
package com.valtemex.melody.weiget.indicator.magic

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class HomeCategoryNavigator(
    private val bean: HomeCategoryListBean,
    private val pager: ViewPager
) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        // A null tabs list yields zero tabs, so getTitleView is never asked for an index.
        return bean.tabs?.size ?: 0
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        // Returning null supplies no indicator, which leaves selection to the title views alone.
        return null
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = HomeRecommendTabView(context)

        // If the tab view has no textView the name is skipped, and a missing tab or name shows as
        // empty text.
        title.textView?.let {
            it.text = bean.tabs?.get(index)?.name ?: ""
        }
        // Only index 0 gets a 7 dp left margin. Every later tab has 0, so the margin pads the
        // start of the row and not the gaps between tabs.
        if (index == 0) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER
            params.leftMargin = DensityUtils.dp2px(7)
            title.layoutParams = params
        } else {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER
            params.leftMargin = DensityUtils.dp2px(0)
            title.layoutParams = params
        }

        // The tap handler sets the pager to this tab's index.
        title.setOnSingleClickListener {
            pager.currentItem = index
        }
        return title
    }
}
