/*
 * Fills one item_column row per column entry with its name, description, update time, subscriber
 * count, play count and cover image. Counts go through NumberUtils.simplifyNumber and the time
 * through TimeUtils.formatRoomStart before display.
 */
package app.ui.column2

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.ColumnListBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class ColumnAdapter(context: Context) : BaseQuickAdapter<ColumnListBean.ColumnBean, BaseQuickViewHolder>(context, R.layout.item_column) {

    override fun convert(helper: BaseQuickViewHolder?, item: ColumnListBean.ColumnBean?) {
        // With a null holder or item nothing is set, so the row keeps whatever a recycled view
        // last showed.
        if (helper == null || item == null) return
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_desc, item.desc)
        helper.setText(R.id.tv_update_time, TimeUtils.formatRoomStart(item.updateTime))
        helper.setText(R.id.tv_follows_num, NumberUtils.simplifyNumber(item.subscriberNum))
        // A null avatar is passed to loadImage as an empty string rather than skipping the image
        // load.
        helper.setText(R.id.tv_play, NumberUtils.simplifyNumber(item.playNum))
        (helper.getView(R.id.iv_cover) as ImageView?)?.loadImage(item.avatar ?: "")
    }
}
