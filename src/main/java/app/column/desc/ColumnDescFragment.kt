/*
 * Fills a column description screen from the fragment arguments: the "detail" text goes into a
 * text view, and each non-blank comma-separated entry in "tags" becomes a randomly coloured tag
 * view in a flex layout. The flex layout is hidden when no tags remain.
 */
package app.column.desc

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.gift.ColumnViewModel
import app.list.BaseFragment2
import com.google.android.flexbox.FlexboxLayout
import com.valtemex.melody.R
import com.valtemex.melody.weiget.ColorTagView
import com.valtemex.melody.utils.DensityUtils
import kotlinx.android.synthetic.main.fragment_column_desc.*
import java.util.Random

class ColumnDescFragment : BaseFragment2() {
    // Background colours picked at random for each tag
    val mColors = arrayOf(
            0xFF99A7FF.toInt(),
            0xFFF79FFF.toInt(),
            0xFF81CFBE.toInt(),
            0xFFF9B734.toInt(),
            0xFF36B7DF.toInt(),
            0xFFF08872.toInt()
    )

    var mViewModel: ColumnViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_column_desc
    }

    override fun getPageName(): String {
        return "ColumnDescFragment"
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // Without arguments nothing is set, and the tag layout stays visible and empty.
        arguments?.let {
            val detail = it.getString("detail")
            val tags = it.getString("tags")

            tv_detail.text = detail

            // Blank entries are dropped, but kept tags are not trimmed: "pop, ,jazz" gives "pop"
            // and "jazz", while "pop, jazz" keeps " jazz".
            val tagList = (tags?.split(",") ?: emptyList()).filter { it.trim().isNotEmpty() }
            if (tagList.isNotEmpty()) {
                for (tag in tagList) {
                    addTagView(tag)
                }
            }else{
                fbl.visibility = View.GONE
            }
        }
    }

    fun addTagView(text: String) {
        val rand = Random()
        // nextInt(size) returns 0 to 5, so every index is valid, and neighbouring tags may share a
        // colour.
        val index = rand.nextInt(mColors.size)
        val tagView = ColorTagView(requireContext(), text, mColors[index])
        val lp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Gives 4dp gaps left and right and 6dp above and below, converted to pixels.
        lp.setMargins(DensityUtils.dp2px(4), DensityUtils.dp2px(6), DensityUtils.dp2px(4), DensityUtils.dp2px(6))
        fbl.addView(tagView, lp)
    }
}
