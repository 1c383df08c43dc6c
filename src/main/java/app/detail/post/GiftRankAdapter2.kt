/*
 * Shows a gift ranking list in a RecyclerView: the top three entries share one podium row and the
 * rest follow one per row. setNewData reshapes the incoming list into that form before passing it
 * to the base adapter, and convert then sends each row to a binder chosen by its view type. The
 * podium binder and the row binder both choose between the coin value and the charm score using
 * the type given to the constructor. The adapter keeps the RecyclerView it is attached to, and the
 * row binder reads it to check whether the podium is still on screen when the last row binds.
 */
package app.detail.post

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.GiftRankBean
import com.valtemex.melody.api.restapi.model.WrapGiftRankBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import app.detail.live.TYPE_ALL_PLATFORM
import app.detail.live.TYPE_CONTRIBUTE
import app.detail.live.TYPE_CURRENT_ROOM
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils

/**
 * The type argument selects the ladder image and which score is shown, and it defaults to
 * TYPE_ALL_PLATFORM. The adapter starts with an empty list.
 */
class GiftRankAdapter2(
    val context: Context,
    val type: Int = TYPE_ALL_PLATFORM
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(
        context,
        ArrayList()
    ) {

    /**
     * Set by onAttachedToRecyclerView or setRecyclerView. bindNormalItem casts its layout manager
     * to LinearLayoutManager when it binds the last row, so it must be set before then.
     */
    private var mRecyclerView: RecyclerView? = null

    fun getRecyclerView() = mRecyclerView

    fun setRecyclerView(recyclerView: RecyclerView?) {
        mRecyclerView = recyclerView
    }

    /**
     * Storing the attached RecyclerView here means mRecyclerView is filled without a separate call
     * to setRecyclerView.
     */
    @Override
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * Example: entries A to G become [wrap(A,B,C), D, E, F, G]. Two entries become [wrap(A,B),
     * empty row]. Null or empty input becomes [wrap of three placeholders, empty row].
     */
    @Override
    override fun setNewData(data: MutableList<MultiItemEntity>?) {
        // Up to the first three entries stand on the podium.
        val topThreeList: List<MultiItemEntity>? = data?.take(3)
        val firstRowData = WrapGiftRankBean()
        firstRowData.rankBeanList = ArrayList<GiftRankBean>().apply {
            // Each of the first three entries is cast to GiftRankBean, so an entry of any other
            // type here throws.
            addAll(topThreeList?.map { it as GiftRankBean } ?: listOf())
            // Placeholders are added only when there are no entries at all. With one or two
            // entries the list stays short, and bindTopThree treats the missing slots as empty
            // through getOrNull.
            if (isEmpty()) {
                repeat(3) {
                    add(GiftRankBean().apply {
                        isEmpty = true
                    })
                }
            }
        }
        val list = ArrayList<MultiItemEntity>()
        list.add(firstRowData)

        // Three or fewer entries leave nothing below the podium, so a single TYPE_EMPTY row fills
        // that space.
        if ((data?.size ?: 0) <= 3) {
            list.add(MultiItemEntity(TYPE_EMPTY))
        } else {
            // If subList fails, runCatching turns the failure into null and no rows are added
            // below the podium.
            val subList: List<MultiItemEntity>? =
                runCatching { data?.subList(3, data.size) }.getOrNull()
            list.addAll(subList ?: listOf())
        }
        super.setNewData(list)
    }

    init {
        addItemType(TYPE_FIRST, R.layout.item_gift_color_rank_first)
        addItemType(TYPE_SECOND, R.layout.item_gift_rank_color_normal)
        addItemType(TYPE_EMPTY, R.layout.item_gift_rank_color_empty)
        // Each item takes the full span count, so under a grid layout every row fills the whole
        // width.
        setSpanSizeLookup { gridLayoutManager, i -> gridLayoutManager.spanCount }
    }

    /**
     * TYPE_SECOND rows are cast to GiftRankBean with no null check. The podium row uses a safe
     * cast, so a null wrapper reaches bindTopThree and every slot takes its empty branch.
     */
    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        helper?.itemView?.let { helperView ->
            when (helper.itemViewType) {
                TYPE_SECOND -> {
                    bindNormalItem(helperView, helper, item as GiftRankBean)
                }

                TYPE_FIRST -> {
                    bindTopThree(helper, item as? WrapGiftRankBean?)
                }

                TYPE_EMPTY -> {
                    bindEmptyItem(helper)
                }
            }
        }

    }

    private fun bindTopThree(helper: BaseQuickViewHolder, item: WrapGiftRankBean?) {
        helper.itemView.run {
            // Both the platform and the contribute rankings use the first ladder picture. Any
            // other type, including the current room, uses the second.
            when (type) {
                TYPE_ALL_PLATFORM, TYPE_CONTRIBUTE -> {
                    findViewById<ImageView>(R.id.iv_ladder).setImageResource(R.mipmap.gift_rank_ladder1)
                }

                else -> {
                    findViewById<ImageView>(R.id.iv_ladder).setImageResource(R.mipmap.gift_rank_ladder2)
                }
            }
            // List index 1 fills slot 1, the slot with the crown. Index 0 fills slot 2 and index 2
            // fills slot 3. With [A, B, C], B gets the crown, A goes to slot 2 and C to slot 3.
            val bean1 = item?.rankBeanList?.getOrNull(1)
            if (bean1 != null && bean1.isEmpty.not()) {
                findViewById<ImageView>(R.id.iv_crown).visibility = View.VISIBLE
                findViewById<ShapeableImageView>(R.id.iv_avatar1)
                    .loadImage(bean1?.avatar ?: "")
                findViewById<TextView>(R.id.tv_name1).text = bean1?.nickname
                findViewById<TextView>(R.id.tv_coin1).let {
                    it.text = when (type) {
                        TYPE_ALL_PLATFORM, TYPE_CONTRIBUTE
                        -> {
                            NumberUtils.simplifyNumber(bean1?.coin)
                        }

                        TYPE_CURRENT_ROOM -> {
                            NumberUtils.simplifyNumber(bean1?.charmScore)
                        }

                        else -> {
                            ""
                        }
                    }
                }


                // Clearing the ring image removes an empty-slot picture that a recycled view may
                // still show from an earlier bind.
                findViewById<ImageView>(R.id.iv_circle1).setImageDrawable(null)
                findViewById<ImageView>(R.id.iv_circle1).setOnSingleClickListener {
                }
            } else {
                // A missing or placeholder entry changes only the ring picture and, for slot 1,
                // hides the crown. The avatar, name and score views are not touched.
                findViewById<ImageView>(R.id.iv_circle1).setImageResource(R.mipmap.ic_gift_rank_empty1)
                findViewById<ImageView>(R.id.iv_crown).visibility = View.GONE
            }


            val bean2 = item?.rankBeanList?.getOrNull(0)
            if (bean2 != null && bean2.isEmpty.not()) {
                findViewById<ShapeableImageView>(R.id.iv_avatar2)
                    .loadImage(bean2?.avatar ?: "")
                findViewById<TextView>(R.id.tv_name2).text = bean2?.nickname
                findViewById<TextView>(R.id.tv_coin2).let {
                    it.text = when (type) {
                        TYPE_ALL_PLATFORM, TYPE_CONTRIBUTE
                        -> {
                            NumberUtils.simplifyNumber(bean2?.coin)
                        }

                        TYPE_CURRENT_ROOM -> {
                            NumberUtils.simplifyNumber(bean2?.charmScore)
                        }

                        else -> {
                            ""
                        }
                    }
                }

                findViewById<ImageView>(R.id.iv_circle2).setImageDrawable(null)
                findViewById<ImageView>(R.id.iv_circle2).setOnSingleClickListener {
                }

            } else {
                findViewById<ImageView>(R.id.iv_circle2).setImageResource(R.mipmap.ic_gift_rank_empty2)
            }

            val bean3 = item?.rankBeanList?.getOrNull(2)
            if (bean3 != null && bean3.isEmpty.not()) {
                findViewById<ShapeableImageView>(R.id.iv_avatar3)
                    .loadImage(bean3?.avatar ?: "")
                findViewById<TextView>(R.id.tv_name3).text = bean3?.nickname
                findViewById<TextView>(R.id.tv_coin3).let {
                    it.text = when (type) {
                        TYPE_ALL_PLATFORM, TYPE_CONTRIBUTE
                        -> {
                            NumberUtils.simplifyNumber(bean3?.coin)
                        }

                        TYPE_CURRENT_ROOM -> {
                            NumberUtils.simplifyNumber(bean3?.charmScore)
                        }

                        else -> {
                            ""
                        }
                    }
                }

                findViewById<ImageView>(R.id.iv_circle3).setImageDrawable(null)
                findViewById<ImageView>(R.id.iv_circle3).setOnSingleClickListener {
                }
            } else {
                findViewById<ImageView>(R.id.iv_circle3).setImageResource(R.mipmap.ic_gift_rank_empty3)
            }
        }
    }

    private fun bindNormalItem(helperView: View, helper: BaseQuickViewHolder, gift: GiftRankBean?) {
        // Position 1 is the first row under the podium, so it is 80dp tall and gets rounded top
        // corners. Every later row is 72dp with a plain white background.
        if (helper.layoutPosition == 1) {
            helper.itemView.layoutParams.height = DensityUtils.dp2px(80)
            helper.itemView.background = GradientDrawable().apply {
                // GradientDrawable reads x and y radii for top-left, top-right, bottom-right and
                // bottom-left in that order, so the first four values round only the top two
                // corners by 8dp.
                cornerRadii = floatArrayOf(
                    DensityFloatUtils.dp2px(8f),
                    DensityFloatUtils.dp2px(8f),
                    DensityFloatUtils.dp2px(8f),
                    DensityFloatUtils.dp2px(8f),
                    0f,
                    0f,
                    0f,
                    0f
                )
                setColor(ColorStateList.valueOf(Color.WHITE))
            }
        } else {
            helper.itemView.layoutParams.height = DensityUtils.dp2px(72)
            helper.itemView.setBackgroundColor(Color.WHITE)
        }
        helperView.findViewById<ShapeableImageView>(R.id.iv_avatar).visibility = View.VISIBLE
        // Position 0 holds three entries, so a row's rank is its position plus three. Position 1
        // shows 4 and position 5 shows 8.
        helperView.findViewById<TextView>(R.id.tv_num).text =
            (helper.layoutPosition + 3).toString()
        helperView.findViewById<ImageView>(R.id.iv_vip).visibility =
            if (gift?.authType == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        helperView.findViewById<TextView>(R.id.tv_user_name)?.text = gift?.nickname

        helperView.findViewById<ShapeableImageView>(R.id.iv_avatar)
            .loadImage(gift?.avatar ?: "")
        helperView.findViewById<TextView>(R.id.tv_rank).text = when (type) {
            TYPE_ALL_PLATFORM,TYPE_CONTRIBUTE -> {
                NumberUtils.simplifyNumber(gift?.coin)
            }

            TYPE_CURRENT_ROOM -> {
                // Here charmScore falls back to 0 when it is null, while coin is passed on as it
                // is.
                NumberUtils.simplifyNumber(gift?.charmScore ?: 0L)
            }

            else -> {
                ""
            }
        }
        helperView.setOnSingleClickListener {
        }

        // This applies only to the last row, and only while position 0, the podium row, is the
        // first visible item.
        if (helper.layoutPosition == itemCount - 1) {
            (mRecyclerView?.layoutManager as LinearLayoutManager).run {
                if (findFirstVisibleItemPosition() == 0) {
                    // Posting defers the layout change until after the current bind. runCatching
                    // swallows a failed cast of the rank text's layout params, and the row then
                    // keeps its margin and hidden arrow.
                    helper.itemView.post {
                        kotlin.runCatching {
                            // 全显示
                            val marginLayoutParams =
                                helperView.findViewById<TextView>(R.id.tv_rank).layoutParams as ConstraintLayout.LayoutParams
                            // Only the right margin changes, to 54dp, which leaves room for the
                            // arrow. The other three margins are kept as they were.
                            marginLayoutParams.setMargins(
                                marginLayoutParams.leftMargin,
                                marginLayoutParams.topMargin,
                                DensityUtils.dp2px(54),
                                marginLayoutParams.bottomMargin
                            )
                            helperView.findViewById<TextView>(R.id.tv_rank).layoutParams = marginLayoutParams
                            helperView.findViewById<View>(R.id.iv_rank_arrow).visibility = View.VISIBLE
                            // 隐藏
                            helper.itemView.run {
                                // The arrow is hidden again 2000 ms after it appears, while the
                                // 54dp margin stays in place.
                                postDelayed({
                                    helperView.findViewById<View>(R.id.iv_rank_arrow).visibility = View.GONE
                                }, 2000)
                            }

                        }
                    }
                }
            }
        }
    }

    private fun bindEmptyItem(helper: BaseQuickViewHolder) {
    }
}
