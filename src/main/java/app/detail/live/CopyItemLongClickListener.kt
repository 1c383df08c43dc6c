/*
 * Comment-list item long-press handler that copies the pressed row's text to the clipboard and
 * shows a short toast.
 */
package app.detail.live

import android.view.View
import android.widget.Toast
import com.valtemex.melody.R
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import viewmodel.detail.requests.CommentItem

class CopyItemLongClickListener(
    private val view: View,
    private val adapter: CommentsAdapter,
    private val item: CommentItem,
    private val holder: BaseQuickViewHolder,
    private val entity: MultiItemEntity
) : BaseQuickAdapter.OnItemLongClickListener {

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>,
        view: View,
        position: Int
    ): Boolean {
        // Reads the row from the constructor's CommentsAdapter rather than the adapter argument; a
        // row that is not a CommentItem, or has null content, copies an empty string.
        val text = (this.adapter.data[position] as? CommentItem)?.content ?: ""
        CommonUtil.copyToClipboard(this.view.context, text)
        Toast.makeText(
            this.view.context,
            this.view.context.getString(R.string.has_copy_to_clipboard),
            Toast.LENGTH_SHORT
        ).show()
        // Returning true marks the long press as consumed.
        return true
    }

}
