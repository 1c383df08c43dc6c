/*
 * Binds a mixed guest list in which title rows and guest rows share one adapter. The row layout is
 * chosen by item type, but convert dispatches on the item's class rather than its type number, so
 * an item of any other class binds nothing. Guest rows show the avatar, nickname and formatted id,
 * and their check mark mirrors isSelected.
 */
package app.ui.column

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.GuestListBean
import com.valtemex.melody.api.restapi.model.MultiTypeTitleItem
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * 嘉宾选择列表：类型 2 为分组标题（最近选择 / 全部），类型 0 和 1 为嘉宾，右侧勾选框跟随 isSelected。
 */
class GuestAdapter(val context: Context) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, ArrayList()) {

    init {
        // Types 0 and 1 share one row layout; only type 2 uses the title layout.
        addItemType(0, R.layout.item_guest_choose)
        addItemType(1, R.layout.item_guest_choose)
        addItemType(2, R.layout.item_choose_title)
    }

    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) return
        when (item) {
            is MultiTypeTitleItem -> helper.setText(R.id.tv_title, item.title)
            is GuestListBean.GuestsBean -> {
                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
                helper.setText(R.id.tv_nickname, item.nickname)
                // with_id formats withId into the visible id line.
                helper.setText(R.id.tv_with_id, context.getString(R.string.with_id, item.withId))
                // The check mark is set on every bind, since rows are recycled between guests.
                helper.getView<ImageView>(R.id.iv_check).isSelected = item.isSelected
            }
        }
    }
}
