/*
 * Shows the chosen pictures as square tiles plus one add tile, which is a PicItem whose isAdd() is
 * true. addData takes the add tile off, appends the new pictures, then puts the add tile back
 * while fewer than four items remain. convert wires the add tile to onItemAddClick and each
 * picture tile to onItemDeleteClick with its position.
 */
package app.dynamic.feed.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valtemex.melody.utils.DensityUtils
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.loadRoundCornerImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 添加图片
 */
class PicChooseAdapter(val context: Context) :
    BaseQuickAdapter<PicItem, BaseQuickViewHolder>(context, R.layout.item_dynamic_pic_choose) {



    // 最多选择四张图片
    val MAX_COUNT = 4

    var onItemAddClick: () -> Unit = {}

    // 需要删除时的操作
    var onItemDeleteClick: (Int) -> Unit = {}

    /**
     * Integer pixel size of every tile, for example a 1080px screen at 3x density gives (1080 -
     * 132) / 4 = 237px.
     */
    private val imageSize = (
            (
                    DisplayUtil.getScreenWidth(context) - DensityUtils.dp2px(
                        44
                    )) / 4
            )

    /**
     *   删除添加按钮，在添加  ,addData(list)
     */
    private fun removePlaceholder() {
        // Finds the add tile by its flag, not by position; -1 means there is none, so nothing is
        // removed.
        val index = data.indexOfFirst { it.isAdd() }
        if (index != -1 && data.size > index) {
            remove(index)
        }
    }

    override fun convert(helper: BaseQuickViewHolder?, item: PicItem?) {

        if (item?.isAdd() == true) {
            helper?.itemView?.setOnSingleClickListener {
                onItemAddClick()
            }
            helper?.itemView?.findViewById<ShapeableImageView>(R.id.iv_pic)
                ?.setImageResource(R.mipmap.ic_add_pic)
            helper?.itemView?.findViewById<ImageView>(R.id.iv_delete)
                ?.visibility = View.GONE
        } else {
            helper?.itemView?.setOnSingleClickListener {
                // The position is read when the click happens, so it stays right after earlier
                // tiles are removed.
                onItemDeleteClick(helper.layoutPosition)
            }
            helper?.itemView?.findViewById<ShapeableImageView>(R.id.iv_pic).let {
                // If the item has no uri, convert returns here and skips the sizing and margin
                // steps below.
                it?.loadRoundCornerImage(item?.uri() ?: return, DensityUtils.dp2px(8))
            }
            helper?.itemView?.findViewById<ImageView>(R.id.iv_delete)
                ?.visibility = View.VISIBLE
        }
        helper?.itemView?.layoutParams?.apply {
            height = imageSize
            width = imageSize
        }

        when {
            (helper?.layoutPosition ?: 0) < 3 -> {
                // Positions 0 to 2 get a 4dp right margin and later ones get none.
                val lp =
                    (helper?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)
                lp?.rightMargin = DensityUtils.dp2px(4)
            }
            else -> {
                // 最后一个item，移除 rightMargin
                val lp =
                    (helper?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)
                lp?.rightMargin = DensityUtils.dp2px(0)
            }
        }


    }

    override fun addData(newData: Collection<PicItem>) {
        // 先删除添加按钮，在添加进来图片，再添加按钮
        removePlaceholder()
        super.addData(newData)
        // Once the list reaches four items, no add tile is appended, so the add tile disappears at
        // that point.
        if (data.size < 4) {
            addData(
                PicItem(
                    null,
                    isAdd = true
                )
            )
        }
    }

    /**
     * Leaves out the add tile.
     */
    fun countRealItems(): Int = this.data.filter { !it.isAdd() }.size

}
