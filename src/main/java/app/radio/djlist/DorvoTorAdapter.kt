/*
 * Fills a podcast row with its cover, duration, title, host avatar, listen count, update date and
 * a play or pause icon. The adapter's convert only forwards to the companion's bind, which needs
 * no adapter instance.
 */
package app.radio.djlist

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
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

/**
 * Binds one PodcastBean per row into R.layout.item_dorvotor; all field mapping lives in
 * ViewBinder.bind so other lists can reuse it.
 */
class DorvoTorAdapter(val context: Context) : BaseQuickAdapter<PodcastBean,BaseQuickViewHolder>(
    context,
    R.layout.item_dorvotor
) {

    override fun convert(helper: BaseQuickViewHolder?, item: PodcastBean?) {
        ViewBinder.bind(helper,item)
    }

    /**
     * Because the companion is named ViewBinder, callers can write DorvoTorAdapter.bind or
     * DorvoTorAdapter.ViewBinder.bind.
     */
    companion object ViewBinder {
        fun bind(helper: BaseQuickViewHolder?, item: PodcastBean?) {
            // If the holder or the item is null, the row is left exactly as it was.
            if (helper == null || item == null) return
            helper.itemView.findViewById<ShapeableImageView>(R.id.iv_radio)
                .loadImage(item.cover)
            // timeLen is scaled by 1000 before formatting, so a value of 90 reaches getDifferTime
            // as 90000.
            helper.itemView.findViewById<TextView>(R.id.tv_radio_time)
                .text = TimeUtils.getDifferTime(item.timeLen * 1000)
            helper.itemView.findViewById<TextView>(R.id.tv_dj_title)
                .text = item.title
            helper.itemView.findViewById<ImageView>(R.id.iv_avatar_host)
                .loadAvatar(item.owner.avatar)
            //播放量
            helper.itemView.findViewById<TextView>(R.id.tv_play_num)
                .text = "${NumberUtils.simplifyNumber(item.playNum?.toLong() ?: 0)}次收听"
            // This assignment replaces the text set just above, so the string-resource version is
            // what appears. A null playNum is counted as 0.
            helper.itemView.findViewById<TextView>(R.id.tv_play_num)
                .text =
                StringManifest.toXmlString(
                    R.string.times_listen,
                    NumberUtils.simplifyNumber(
                        item.playNum?.toLong() ?: 0
                    ).toString()
                )
            //节目更新时间
            helper.itemView.findViewById<TextView>(R.id.tv_update_date)
                .text = TimeUtils.formatRoomDate(item.createTime)
            //播放状态
            if (item.isPlaying) {
                // Both branches set an icon, so a recycled row never keeps the play state of a
                // previous item.
                helper.itemView.findViewById<ImageView>(R.id.iv_radio_status)
                    .setImageResource(R.mipmap.icon_dorvotor_pause)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.iv_radio_status)
                    .setImageResource(R.mipmap.icon_dorvotor_play)
            }
        }
    }

}
