package app.core.main.ui.room.fansclub

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * One row of what a fans club offers (a right of the club, or a task that raises the intimacy):
 * icon, name, description and, when given, an action on the right (e.g. the task's progress or
 * its jump text), which is a child click.
 */
class FansClubItemAdapter(context: Context) :
    BaseQuickAdapter<FansClubItemAdapter.Row, BaseQuickViewHolder>(context, R.layout.item_fans_club_privilege) {

    class Row(
        val icon: String?,
        val name: String?,
        val description: String?,
        val action: String? = null,
        val scheme: String? = null
    )

    override fun convert(helper: BaseQuickViewHolder?, item: Row?) {
        if (helper == null || item == null) return
        helper.getView<ImageView>(R.id.iv_icon).loadImage(item.icon)
        helper.setText(R.id.tv_name, item.name ?: "")
        helper.setText(R.id.tv_desc, item.description ?: "")
        helper.setGone(R.id.tv_class, false)
        val action = helper.getView<View>(R.id.tv_action)
        action.visibility = if (item.action.isNullOrEmpty()) View.GONE else View.VISIBLE
        helper.setText(R.id.tv_action, item.action ?: "")
        helper.addOnClickListener(R.id.tv_action)
    }
}
