/*
 * Binds one club member per row: rank, avatar, nickname, medal and intimacy text.
 */
package app.core.main.ui.room.fansclub

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.fansclub.FansClubMember
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.fansclub.FansClubMedal

/**
 * The members of a fans club in order of intimacy: place, avatar, name, medal and intimacy.
 */
class FansClubMemberAdapter(context: Context) :
    BaseQuickAdapter<FansClubMember, BaseQuickViewHolder>(context, R.layout.item_fans_club_member) {

    override fun convert(helper: BaseQuickViewHolder?, item: FansClubMember?) {
        // A null holder or item binds nothing.
        if (helper == null || item == null) return
        // The rank is the row's adapter position minus the header rows, plus one. With one header,
        // the first member at position 1 shows rank 1.
        helper.setText(R.id.tv_rank, (helper.bindingAdapterPosition - headerLayoutCount + 1).toString())
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
        helper.setText(R.id.tv_name, item.nickname ?: "")
        helper.getView<FansClubMedal>(R.id.fcm_medal)
            .setData(item.style, item.clubName ?: "", item.intimacyLevel, item.active ?: false)
        helper.setText(R.id.tv_intimacy, mContext.getString(R.string.fans_club_intimacy, item.intimacy))
    }
}
