/*
 * Shows a popup attached to an anchor view that lists the counts from the gift_count_default
 * string array in a vertical list. The entry equal to defaultCount is highlighted, and tapping any
 * entry passes its number to onClick. initPopupContent fills rv, and rv lives in the layout
 * returned by getImplLayoutId.
 */
package com.valtemex.melody.ui.dialog.detail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.AttachPopupView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

import kotlinx.android.synthetic.main.layout_cus_attach_popup.view.rv

/**
 * onClick has the popup as its receiver, so the callback can call the popup's own members, such as
 * dismissing it.
 */
class CustomAttachPopup2 constructor(
    context: Context,
    val defaultCount: Int,
    val onClick: CustomAttachPopup2.(Int) -> Unit
) : AttachPopupView(context) {
    val mContext: Context = context

    override fun initPopupContent() {
        super.initPopupContent()
        // The list is built only when the string array resolves. The same array, as it, is later
        // indexed by the click listener.
        mContext.resources?.getStringArray(R.array.gift_count_default)?.let {
            rv.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            rv.adapter = object : BaseQuickAdapter<String, BaseQuickViewHolder>(
                mContext, R.layout.item_custom_attach_pop
            ) {
                override fun convert(holder: BaseQuickViewHolder?, item: String?) {
                    holder?.itemView?.findViewById<TextView>(R.id.tv)?.text = item
                    // Every entry must parse as an integer, because toInt throws otherwise. With
                    // defaultCount 10, only the entry "10" gets the tinted background and white
                    // text. A null item compares unequal and falls to the else branch.
                    if (item?.toInt() == defaultCount) {
                        holder?.itemView?.apply {
                            background = GradientDrawable().apply {
                                setColor(ColorStateList.valueOf(this@CustomAttachPopup2.context.resources.getColor(R.color.white_10alpha)))
                            }
                        }
                        holder?.itemView?.findViewById<TextView>(R.id.tv)
                            ?.setTextColor(Color.WHITE)
                    } else {
                        // Recycled holders keep whatever background and text color they were given
                        // last. This branch resets both so a highlight does not carry over to
                        // other rows.
                        holder?.itemView?.apply {
                            background = GradientDrawable().apply {
                                setColor(ColorStateList.valueOf(0x00000000))
                            }
                        }
                        holder?.itemView?.findViewById<TextView>(R.id.tv)
                            ?.setTextColor(
                                mContext.resources.getColor(R.color.text_color_send_B4BAC0)
                            )
                    }
                }
            }.apply {
                // setNewData receives the array's entries in their original order, so an adapter
                // position maps directly back to the array index.
                setNewData(it.toList())
                // position indexes the original array. For example, tapping the third row calls
                // onClick with the third entry converted to an Int.
                setOnItemClickListener { adapter, view, position ->
                    onClick(it[position].toInt())
                }
            }
        }
    }

    override fun getImplLayoutId() = R.layout.layout_cus_attach_popup

}
