/*
 * Shows a horizontal row of avatar items that are created once in init, with their count and pixel
 * size taken from open methods a subclass may override. Both setData overloads only fill the
 * existing children and toggle their visibility; they never add or remove any.
 */
package com.valtemex.melody.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.SpeakersBean
import com.valtemex.melody.utils.extension.loadAvatar

import com.valtemex.melody.utils.DensityUtils

open class AvatarsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val avatarUrls = arrayOf(
            "http://img.jj20.com/up/allimg/tx13/082120193096.jpg",
            "http://img.jj20.com/up/allimg/tx13/082120191238.jpg",
            "http://img.jj20.com/up/allimg/tx13/082120191241.jpg",
            "http://img.jj20.com/up/allimg/tx13/082120191249.jpg",
            "http://img.jj20.com/up/allimg/tx13/082120191255.jpg"
    )

    init {
        orientation = HORIZONTAL
        repeat(getAvatarCount()) {
            addAvatarItem()
        }
    }

    private fun addAvatarItem() {
        val avatarItem = AvatarItemView(context)
        val params = LayoutParams(getAvatarSize(), getAvatarSize())
        // Only items after the first get a start margin, so the 8dp gap sits between avatars and
        // there is none before the first.
        if (childCount > 0) {
            params.marginStart = DensityUtils.dp2px(8)
        }
        addView(avatarItem, params)
    }

    open fun getAvatarCount() = 5

    open fun getAvatarSize() = DensityUtils.dp2px(46)

    fun getList(): Array<String> {
        return avatarUrls
    }

    /**
     * Shows children 0 through max inclusive, each loading the built-in URL at its index, and
     * makes the rest invisible; for example, max 2 shows three avatars and hides the last two of
     * five.
     */
    fun setData(max: Int) {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val iv = view as AvatarItemView
            if (i > max) {
                iv.visibility = View.INVISIBLE
                continue
            }
            iv.visibility = View.VISIBLE
            iv.findViewById<ShapeableImageView>(R.id.iv_home_avatar).loadAvatar(avatarUrls[i])
        }
    }

    /**
     * Shows one child per list entry with its avatar and role badge; children past the end of the
     * list become GONE and free their space, unlike the INVISIBLE used by the other overload.
     */
    fun setData(data: List<SpeakersBean>) {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val iv = view as AvatarItemView
            if (i < data.size) {
                iv.visibility = View.VISIBLE
                val ivAvatar = iv.findViewById<ShapeableImageView>(R.id.iv_home_avatar)
                ivAvatar.loadAvatar(data[i].avatar)
                //是否是听众
                if (AccountManager.isListener(data[i].role)) {
                    iv.findViewById<ImageView>(R.id.iv_avatar_vip).visibility = View.INVISIBLE
                } else {
                    iv.findViewById<ImageView>(R.id.iv_avatar_vip).visibility = View.VISIBLE
                    if (AccountManager.isOwner(data[i].role)) {
                        iv.findViewById<ImageView>(R.id.iv_avatar_vip)
                            .setImageResource(R.mipmap.chatroom_icon_owner)
                    } else {
                        iv.findViewById<ImageView>(R.id.iv_avatar_vip)
                            .setImageResource(R.mipmap.chatroom_icon_guest)
                    }
                }
            }  else {
                iv.visibility = View.GONE
            }
        }
    }
}
