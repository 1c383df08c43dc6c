/*
 * Binds user entries in a chooser list, showing the avatar, a selector frame for selected users
 * and a text badge driven by ownerType.
 */
package app.detail.post

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class UserChooseAdapter(val context: Context) : BaseQuickAdapter<UserInfo, BaseQuickViewHolder>(
    context, R.layout.item_gift_user_choose
) {

    override fun convert(helper: BaseQuickViewHolder?, item: UserInfo?) {
        // Nothing binds when the holder or its itemView is null; a null item still binds as
        // unselected, with an empty avatar URL and no badge.
        helper?.itemView?.let {
            if (item?.isSelected == true) {
                (it.findViewById<FrameLayout>(R.id.fl_selector))?.visibility = View.VISIBLE
            } else {
                (it.findViewById<FrameLayout>(R.id.fl_selector))?.visibility = View.GONE
            }
            (it.findViewById<ShapeableImageView>(R.id.iv_avatar)).loadAvatar(item?.avatar ?: "")

            // ownerType 1 and 2 pick different badge strings; 0 or a null item hides the badge.
            if ((item?.ownerType ?: 0) != 0) {
                (it.findViewById<TextView>(R.id.iv_owner)).visibility = View.VISIBLE
                // Other non-zero values, e.g. 3, show the badge without setting its text here.
                if (item?.ownerType == 1) {
                    (it.findViewById<TextView>(R.id.iv_owner)).text = it.resources.getText(R.string.host_chat)
                } else if (item?.ownerType == 2) {
                    (it.findViewById<TextView>(R.id.iv_owner)).text = it.resources.getText(R.string.chat_host)
                }
            } else {
                (it.findViewById<TextView>(R.id.iv_owner)).visibility = View.GONE
            }
        }
    }

}
