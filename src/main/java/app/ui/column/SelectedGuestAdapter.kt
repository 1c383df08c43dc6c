/*
 * Binds the strip of chosen guests, each row showing only the avatar and nickname. The adapter
 * holds no selection state and handles no taps itself, so removing a guest is left to whoever owns
 * the list.
 */
package app.ui.column

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.GuestListBean
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 已选嘉宾的横向头像条；点击一项由宿主把它移出已选列表。
 */
class SelectedGuestAdapter(context: Context) :
    BaseQuickAdapter<GuestListBean.GuestsBean, BaseQuickViewHolder>(context, R.layout.item_guest_selected) {

    override fun convert(helper: BaseQuickViewHolder?, item: GuestListBean.GuestsBean?) {
        if (helper == null || item == null) return
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
        helper.setText(R.id.tv_nickname, item.nickname)
    }
}
