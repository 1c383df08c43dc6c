/*
 * Binds a gift ranking into a grid: init maps each view type to its layout and installs a span
 * lookup, and convert fills each recycled row from a GiftRankBean. The first three positions form
 * a podium in the order second, first, third, as the badges and empty placeholders chosen by
 * layoutPosition show. Later rows show their position plus one as the rank number. Empty beans
 * keep their slot but show a placeholder without avatar, badge or score, and ignore taps.
 */
package app.detail.post

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.GiftRankBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * 礼物榜
 */
class GiftRankAdapter(
    val context: Context,
    val useLight: Boolean = false,
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, mutableListOf()) {
    /**
     * Registers one layout per view type: TYPE_1 for first place, TYPE_2 shared by second and
     * third place, which convert tells apart by position, and TYPE_OTHER for every later row.
     */
    init {
        addItemType(TYPE_1, R.layout.item_gift_rank_first)
        addItemType(TYPE_2, R.layout.item_gift_rank_second)
        addItemType(TYPE_OTHER, R.layout.item_gift_rank_normal)
        setSpanSizeLookup(GiftRankSpanSizeLookup)
    }

    override fun convert(holder: BaseQuickViewHolder?, item: MultiItemEntity?) {
        // The cast throws ClassCastException for any item that is not a GiftRankBean, so only
        // GiftRankBean entries may be put in the list.
        val itemBean = item as GiftRankBean
        holder?.itemView?.apply {
            // Views are recycled, so the avatar, rank badge and first place's crown and background
            // are reset before an empty item can hide or replace them.
            this.findViewById<ShapeableImageView>(R.id.iv_avatar).isVisible = true
            this.findViewById<ImageView>(R.id.iv_crown)?.isVisible = true
            if (holder.itemViewType == TYPE_1) this.findViewById<ShapeableImageView>(R.id.iv_bg).setImageDrawable(null)
            val tv_rank_num = this.findViewById<TextView>(R.id.tv_rank_num)
            tv_rank_num?.isVisible = true
            // Because second and third place share TYPE_2, the position picks the ring image,
            // round colour and badge text: position 0 gets the second-place look and position 2
            // the third-place look.
            if (holder.itemViewType == TYPE_2 && holder.layoutPosition == 0) {
                this.findViewById<ShapeableImageView>(R.id.iv_bg)
                    .setImageResource(R.mipmap.gift_rank_circle2)
                this.findViewById<ShapeableImageView>(R.id.iv_round).setBackgroundColor(Color.parseColor("#A2B5E2"))
                this.findViewById<ImageView>(R.id.iv_round).isVisible = true
                this.findViewById<TextView>(R.id.tv_rank_num)?.text = "2"
            } else if (holder.itemViewType == TYPE_2 && holder.layoutPosition == 2) {
                this.findViewById<ShapeableImageView>(R.id.iv_bg)
                    .setImageResource(R.mipmap.gift_rank_circle3)
                this.findViewById<ShapeableImageView>(R.id.iv_round).setBackgroundColor(Color.parseColor("#CFA170"))
                this.findViewById<ImageView>(R.id.iv_round).isVisible = true
                this.findViewById<TextView>(R.id.tv_rank_num)?.text = "3"
            }
            if (holder.itemViewType == TYPE_OTHER) {
                // The rank number is one-based, so layoutPosition 3 shows 4, right after the three
                // podium slots.
                this.findViewById<TextView>(R.id.tv_num).text = "${holder.layoutPosition + 1}"
                // The VIP mark is shown only when authType equals 1.
                this.findViewById<ImageView>(R.id.iv_vip).isVisible = itemBean?.authType == 1
            }
            this.findViewById<TextView>(R.id.tv_user_name)?.text =
                itemBean?.nickname
            this.findViewById<ShapeableImageView>(R.id.iv_avatar)
                .loadImage(itemBean?.avatar ?: "")
            this.findViewById<TextView>(R.id.tv_rank).text =
                NumberUtils.simplifyNumber(itemBean!!.coin)
            // 白色风格
            this.findViewById<TextView>(R.id.tv_user_name).setTextColor(Color.WHITE)
            // This runs after the name and score are set, so an empty slot overrides them: the
            // score is blanked and the round, badge and avatar are hidden. The placeholder follows
            // podium order; for example, position 1 (first place) gets ic_gift_rank_empty1 and
            // also loses its crown.
            if (itemBean?.isEmpty == true) {
                this.findViewById<ShapeableImageView>(R.id.iv_bg)?.setImageResource(
                    when (holder.layoutPosition) {
                        0 -> {
                            R.mipmap.ic_gift_rank_empty2
                        }
                        1 -> {
                            this.findViewById<ImageView>(R.id.iv_crown).isVisible = false
                            R.mipmap.ic_gift_rank_empty1
                        }
                        else -> {
                            R.mipmap.ic_gift_rank_empty3
                        }
                    },
                )
                this.findViewById<TextView>(R.id.tv_rank).text = ""
                this.findViewById<ImageView>(R.id.iv_round).isVisible = false
                this.findViewById<TextView>(R.id.tv_rank_num).isVisible = false
                this.findViewById<ImageView>(R.id.iv_avatar).isVisible = false
            }
        }
        // Taps on empty slots do nothing; any other tap opens the user activity for the bean's
        // userId through Routers.
        holder?.itemView?.setOnSingleClickListener {
            if (itemBean.isEmpty) return@setOnSingleClickListener
            Routers.toMatureUserActivity(this.context, itemBean.userId)
        }
    }

    object GiftRankSpanSizeLookup : BaseQuickAdapter.SpanSizeLookup {
        override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
            // The three podium positions take one span each and every later position takes three,
            // so with a three-span grid the podium shares one row and each other entry fills a
            // row.
            return if (position == 0 || position == 1 || position == 2) {
                1
            } else {
                3
            }
        }
    }
}
