/*
 * Binds each album entry to one item_album_multi row. convert fills the cover image, album name,
 * an episode-and-listen count line and the host avatar strip from a single DetailAlbumData.
 */
package app.ui.album

import android.content.Context
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.HostAlbumListDetailBean
import com.valtemex.melody.ui.album.view.MultiAvatarView
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class AlbumDetailAdapter(context: Context) :
    BaseQuickAdapter<HostAlbumListDetailBean.DetailAlbumData, BaseQuickViewHolder>(context,
        R.layout.item_album_multi) {

    override fun convert(holder: BaseQuickViewHolder?, data: HostAlbumListDetailBean.DetailAlbumData?) {
        // A null holder, item or itemView leaves the row unchanged, so a recycled row keeps its
        // previous content.
        if (holder == null) return
        if (data == null) return
        val itemView = holder.itemView ?: return
        itemView.findViewById<ShapeableImageView>(R.id.iv_radio).loadImage(data.cover)
        itemView.findViewById<TextView>(R.id.tv_dj_title).text = data.name
        // The counts come from podcastNum and playNum. For example, 12 and 300 give "12首单集 |
        // 300次收听".
        itemView.findViewById<TextView>(R.id.tv_play_num).text = "${data.podcastNum}首单集 | ${data.playNum}次收听"
        itemView.findViewById<MultiAvatarView>(R.id.mav).bindHosts(data.hosts)
    }
}
