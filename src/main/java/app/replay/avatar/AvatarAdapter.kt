/*
 * The row shows isSelected only when it is bound, so a change to the flag on a bean appears only
 * after that row is bound again.
 */
package app.replay.avatar

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.AvatarBean
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 可选头像的网格：选中的头像显示选中标记（AvatarBean.isSelected）。
 */
class AvatarAdapter(context: Context) :
    BaseQuickAdapter<AvatarBean, BaseQuickViewHolder>(context, R.layout.item_avatar_choose) {

    override fun convert(helper: BaseQuickViewHolder?, item: AvatarBean?) {
        // A null holder or item leaves the row as it is.
        if (helper == null || item == null) {
            return
        }
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.fileUrl)
        helper.setGone(R.id.iv_selected, item.isSelected)
    }
}
