/*
 * Binds the @-mention user picker, which mixes section titles and followed users in one list. Item
 * types 0 and 1 share the user row layout, and type 2 uses the title layout.
 */
package app.detail.post

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.FFBean
import com.valtemex.melody.api.restapi.model.MultiTypeTitleItem
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * @ 用户选择列表：类型 2 为分组标题（最近 @ / 全部），类型 0 和 1 为关注的用户。
 */
class UserAtAdapter(val context: Context) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, ArrayList()) {

    init {
        addItemType(0, R.layout.item_user_at)
        addItemType(1, R.layout.item_user_at)
        addItemType(2, R.layout.item_choose_title)
    }

    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) return
        // The row is bound by the entity's class, not its item type, so an entity that is neither
        // a MultiTypeTitleItem nor an FFBean is left unbound.
        when (item) {
            is MultiTypeTitleItem -> helper.setText(R.id.tv_title, item.title)
            is FFBean -> {
                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
                helper.setText(R.id.tv_nickname, item.nickname)
                // with_id is a format string filled with the user's withId.
                helper.setText(R.id.tv_with_id, context.getString(R.string.with_id, item.withId))
            }
        }
    }
}
