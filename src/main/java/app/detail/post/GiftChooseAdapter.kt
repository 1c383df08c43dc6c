/*
 * Binds the gift panel's cells from GiftChooseModel: icon, name, and the selected state on the
 * item view. The adapter does not change the models itself. Taps on the detail button and the four
 * count buttons go to listeners the host sets. setTime redraws every cell and then calls the
 * refresh listener.
 */
package app.detail.post

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.im.gift.model.GiftChooseModel
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 礼物面板的格子：图标、名称和选中框。选中的礼物显示详情入口；连击中（hitting）的礼物显示数量
 * 选择，点一个数量即按该数量送出。
 */
class GiftChooseAdapter(context: Context) :
    BaseQuickAdapter<GiftChooseModel, BaseQuickViewHolder>(context, R.layout.item_gift_choose) {

    /** 上次送出免费礼物的时间（进入房间时为进入时间） */
    private var mTime: Long = 0L

    /**
     * The listeners start as no-ops, so a tap before the host sets one does nothing.
     */
    private var onRefresh: () -> Unit = {}
    private var onGiftCount: (GiftChooseModel, Int) -> Unit = { _, _ -> }
    private var onGiftDetailClick: (View, GiftChooseModel, Int) -> Unit = { _, _, _ -> }

    /**
     * Sets the time the free-gift cool-down counts from, redraws the gifts and lets the host check
     * its send button again.
     */
    fun setTime(time: Long) {
        mTime = time
        // Every cell is marked for rebinding first, and only then is the host told through
        // onRefresh.
        notifyDataSetChanged()
        onRefresh()
    }

    fun setOnRefreshListener(listener: () -> Unit) {
        onRefresh = listener
    }

    fun setOnGiftCountListener(listener: (GiftChooseModel, Int) -> Unit) {
        onGiftCount = listener
    }

    fun setOnGiftDetailClickListener(listener: (View, GiftChooseModel, Int) -> Unit) {
        onGiftDetailClick = listener
    }

    override fun convert(helper: BaseQuickViewHolder?, item: GiftChooseModel?) {
        if (helper == null || item == null) return
        helper.getView<ImageView>(R.id.iv_gift).loadImage(item.gift.icon ?: "")
        helper.setText(R.id.tv_gift_name, item.gift.name)
        helper.itemView.isSelected = item.selected

        val detail = helper.getView<View>(R.id.iv_gift_detail)
        detail.visibility = if (item.selected) View.VISIBLE else View.GONE
        detail.setOnSingleClickListener {
            // layoutPosition is read at click time, not bind time, so it gives the cell's current
            // place.
            onGiftDetailClick(it, item, helper.layoutPosition)
        }

        // 连击数量：只有连击中的选中礼物显示
        val counts = helper.getView<View>(R.id.ll_gift_count)
        // Both flags are needed; a selected gift that is not hitting keeps the counts hidden.
        counts.visibility = if (item.selected && item.hitting) View.VISIBLE else View.GONE
        // GIFT_COUNTS and COUNT_VIEW_IDS are paired by index, so both arrays must keep the same
        // length and order. For example, index 2 puts 66 on tv_count_66, and a tap there calls
        // onGiftCount(item, 66).
        GIFT_COUNTS.forEachIndexed { index, count ->
            helper.getView<TextView>(COUNT_VIEW_IDS[index]).apply {
                text = count.toString()
                setOnSingleClickListener {
                    onGiftCount(item, count)
                }
            }
        }
    }

    companion object {
        private val GIFT_COUNTS = intArrayOf(1, 10, 66, 188)
        private val COUNT_VIEW_IDS = intArrayOf(
            R.id.tv_count_1, R.id.tv_count_10, R.id.tv_count_66, R.id.tv_count_188
        )
    }
}
