/*
 * Binds comment items into the detail page's comment list with nickname, content and a role icon,
 * and animates each item once. addData clears an item's animated flag, and convert sets it after
 * starting the shared animation, so later rebinds of that item stay still.
 */
package app.detail.post

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import viewmodel.detail.requests.CommentItem

/**
 * 详情页的评论区适配器
 */
class DetailCommentAdapter(val context: Context) : BaseQuickAdapter<CommentItem, BaseQuickViewHolder>(
    context, R.layout.item_detail_comments
) {

    /**
     * Loaded once and shared by every row that animates.
     */
    val anim = AnimationUtils.loadAnimation(context, R.anim.anim_detail_message)

    /**
     * An item re-added through this method animates again even if it was shown before.
     */
    override fun addData(data: CommentItem) {
        data.animated = false
        super.addData(data)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(helper: BaseQuickViewHolder?, item: CommentItem) {
        if (helper != null) {
            helper.setText(R.id.tv_user_name, item.getNickname())
            helper.setText(R.id.tv_comments, item.getContent())
            (helper.getView<ImageView>(R.id.tv_type)).visibility = View.VISIBLE
            // 角色:20-嘉宾图标;30、40-房主图标;其他不显示
            when (item.getRole()) {
                20 -> {
                    helper.setImageResource(R.id.tv_type, R.mipmap.chatroom_icon_guest)
                }
                30, 40 -> {
                    helper.setImageResource(R.id.tv_type, R.mipmap.chatroom_icon_owner)
                }
                else -> {
                    (helper.getView<ImageView>(R.id.tv_type)).visibility = View.GONE
                }
            }
            helper.addOnClickListener(R.id.tv_user_name)
            // Scrolling back to a comment already shown rebinds it without replaying the
            // animation, since its flag stays true.
            if (!item.animated) {
                helper.itemView.animation = anim
                helper.itemView.animation.start()
                item.animated = true
            }
        }
    }
}
