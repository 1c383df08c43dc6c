package app.ui.giftwall

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.ReceivedGift
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * The gifts of a gift wall: a gift the user has received shows lit with how many arrived, the
 * others show their unlit icon.
 */
class GiftWallAdapter(context: Context) :
    BaseQuickAdapter<ReceivedGift, BaseQuickViewHolder>(context, R.layout.item_gift_choose) {

    override fun convert(helper: BaseQuickViewHolder?, item: ReceivedGift?) {
        if (helper == null || item == null) return
        helper.getView<ImageView>(R.id.iv_gift).loadImage(if (item.lit) item.icon else item.unlitIcon ?: item.icon)
        helper.setText(R.id.tv_gift_name, if (item.lit) "${item.name ?: ""} x${item.totalNum}" else item.name ?: "")
    }
}
