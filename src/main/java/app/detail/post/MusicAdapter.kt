/*
 * Binds a row of the room's music library and lets the user add a track to the play list once. The
 * add button's label and enabled state follow selectedState. A tap marks the track as added and
 * then hands it to onAdd.
 */
package app.detail.post

import android.content.Context
import android.view.View
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.MusicListBean
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 房间音乐库：歌名、歌手、时长和添加按钮。selectedState 为 1 的音乐已在播放列表里，按钮显示为已添加。
 */
class MusicAdapter(
    context: Context,
    private val onAdd: (MusicListBean.MusicsBean) -> Unit
) : BaseQuickAdapter<MusicListBean.MusicsBean, BaseQuickViewHolder>(context, R.layout.item_music) {

    override fun convert(helper: BaseQuickViewHolder?, item: MusicListBean.MusicsBean?) {
        if (helper == null || item == null) return
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_singer, item.singer)
        // timeLen is in seconds.
        helper.setText(R.id.tv_time, TimeUtils.getDifferTime((item.timeLen ?: 0L) * 1000))
        val added = item.selectedState == 1
        helper.setText(R.id.tv_add, if (added) R.string.music_added else R.string.music_add)
        helper.getView<View>(R.id.tv_add).isEnabled = !added
        helper.getView<View>(R.id.tv_add).setOnSingleClickListener {
            // A music already in the play list is not added twice.
            if (item.selectedState == 1) {
                return@setOnSingleClickListener
            }
            // The item is marked and its row redrawn before onAdd runs, so the button turns to its
            // added, disabled look whatever onAdd then does.
            item.selectedState = 1
            notifyItemChanged(helper.layoutPosition)
            onAdd(item)
        }
    }
}
