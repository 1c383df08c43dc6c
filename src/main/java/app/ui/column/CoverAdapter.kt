/*
 * Binds each room cover of the gallery to a row: the picture from bgPic and the name. A null bgPic
 * is loaded as an empty url, and null holders or items passed by the base adapter are skipped.
 */
package app.ui.column

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.CoverListBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 房间封面画廊：封面图和名称。
 */
class CoverAdapter(context: Context) :
    BaseQuickAdapter<CoverListBean.BgPicsBean, BaseQuickViewHolder>(context, R.layout.item_cover_choose) {

    override fun convert(helper: BaseQuickViewHolder?, item: CoverListBean.BgPicsBean?) {
        if (helper == null || item == null) return
        helper.getView<ImageView>(R.id.iv_cover).loadImage(item.bgPic ?: "")
        helper.setText(R.id.tv_name, item.name)
    }
}
