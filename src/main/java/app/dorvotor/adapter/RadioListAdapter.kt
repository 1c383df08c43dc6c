/*
 * Fills one list row from a PodcastBean: cover image, title, duration, play count, creation date,
 * owner avatar and a play or pause icon. convert looks up each child view by id on every call and
 * falls back to an empty string or zero when the item or one of its fields is null, so a row is
 * still filled in for a null item.
 */
package app.dorvotor.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valtemex.melody.utils.DensityUtils
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.PodcastBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class RadioListAdapter(val context: Context) :
    BaseQuickAdapter<PodcastBean, BaseQuickViewHolder>(context, R.layout.item_album_dorvotor_list) {


    override fun convert(helper: BaseQuickViewHolder?, item: PodcastBean?) {
        // Returns early only when both are null; a null helper alone is skipped by the let below,
        // and a null item alone gets the fallback values.
        if(helper == null && item == null) return
        helper?.itemView?.let { view ->

            val ivRadio = view.findViewById<ShapeableImageView>(R.id.iv_radio)
            val cover = item?.cover?: ""
            ivRadio.loadImage(cover)

            // the first item sits closer to the top than the rest
            if (helper.layoutPosition == 0) {
                (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DensityUtils.dp2px(5)
            } else {
                (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DensityUtils.dp2px(17)
            }
            //设置播单的标题
            val tvDjTitle = view.findViewById<TextView>(R.id.tv_dj_title)
            tvDjTitle.text = item?.title

            val tvRadioTime = view.findViewById<TextView>(R.id.tv_radio_time)
            // timeLen is multiplied by 1000 before formatting, so 90 becomes 90000; a null item or
            // timeLen gives 0.
            tvRadioTime.text = TimeUtils.getDifferTime(item?.timeLen?.let { it * 1000 }?: 0)


            val tvPlayNum = view.findViewById<TextView>(R.id.tv_play_num)
            // The play count is converted to Long, or passed as null, and simplified before being
            // put into the times_listen string.
            tvPlayNum.text = StringManifest.toXmlString(R.string.times_listen, NumberUtils.simplifyNumber(item?.playNum?.toLong()))

            val tvUpdateDate = view.findViewById<TextView>(R.id.tv_update_date)
            // A missing createTime is formatted as 0.
            tvUpdateDate.text = TimeUtils.formatRoomDate(item?.createTime ?: 0).toString()

            val ivAvatarHost = view.findViewById<ImageView>(R.id.iv_avatar_host)
            val avatar = item?.owner?.avatar
            ivAvatarHost.loadAvatar(avatar)


            // Each branch sets the status icon: pause when isPlaying is true, play when it is
            // false or the item is null.
            if (item?.let { it.isPlaying } == true) {
                view.findViewById<ImageView>(R.id.iv_radio_status).setImageResource(R.mipmap.icon_dorvotor_pause)
            }else{
                view.findViewById<ImageView>(R.id.iv_radio_status).setImageResource(R.mipmap.icon_dorvotor_play)

            }
        }
    }
}
