/*
 * Binds column entries in a chooser list with cover, name, description and formatted update time,
 * and colors the name differently when the column's id matches the one stored under
 * LAST_CREATE_COLUMN_ID.
 */
package app.ui.column

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.ColumnListBean
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 专栏选择适配器
 */
class ColumnChooseAdapter(context: Context) : BaseQuickAdapter<ColumnListBean.ColumnBean, BaseQuickViewHolder>(
    context, R.layout.item_choose_column
) {
    override fun convert(helper: BaseQuickViewHolder?, item: ColumnListBean.ColumnBean?) {
        if (helper != null && item != null) {
            (helper.getView<ImageView>(R.id.iv_cover)).loadImage(item.avatar)
            helper.setText(R.id.tv_column, item.name)
            helper.setText(R.id.tv_column_intro, item.desc)
            helper.setText(R.id.tv_update_time, TimeUtils.formatRoomDate(item.updateTime))
            // Read on each bind; with no stored value the fallback 0 is used, so only a column
            // with id 0 would match.
            val lastCreateId = KVPrefs.getLong("LAST_CREATE_COLUMN_ID", 0)
            helper.setTextColor(R.id.tv_column,
                if (item.id == lastCreateId) 0xFFF99CDC.toInt() else 0xFF1E1F20.toInt())
        }
    }
}
