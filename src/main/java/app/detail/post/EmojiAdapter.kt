/*
 * Fills each cell of the emoji panel with one emoji's unicode text; the adapter only binds and
 * keeps no state of its own.
 */
package app.detail.post

import android.content.Context
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import emoji.model.EmojiItem

/**
 * 表情面板的格子：每格显示一个表情字符。
 */
class EmojiAdapter(context: Context) :
    BaseQuickAdapter<EmojiItem, BaseQuickViewHolder>(context, R.layout.item_emoji) {

    override fun convert(helper: BaseQuickViewHolder?, item: EmojiItem?) {
        // A null holder or item leaves the cell unbound.
        if (helper == null || item == null) return
        helper.setText(R.id.tv_emoji, item.unicode)
    }
}
