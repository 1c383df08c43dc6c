/*
 * View long-press listener that copies the bound entity's comment text to the clipboard and
 * confirms with a long toast.
 */
package app.detail.live

import android.view.View
import android.widget.Toast
import com.valtemex.melody.R
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import viewmodel.detail.requests.CommentItem

/**
 * 复制文字长按监听器
 */
class CopyTextLongClickListener(
    private val view: View,
    private val adapter: CommentsAdapter,
    private val item: CommentItem,
    private val holder: BaseQuickViewHolder,
    private val entity: MultiItemEntity
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        // entity must be a CommentItem or this cast throws ClassCastException; null content copies
        // an empty string.
        val text = (entity as CommentItem).content ?: ""
        CommonUtil.copyToClipboard(view.context, text)
        Toast.makeText(
            view.context,
            view.context.getString(R.string.has_copy_to_clipboard),
            Toast.LENGTH_LONG
        ).show()
        // Returning true consumes the long press so no click follows.
        return true
    }
}
