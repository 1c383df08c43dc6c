/*
 * Click handler for a whole comment row that forwards to the adapter's item click listener unless
 * a guard, shared through a boolean ref, asks to skip one click.
 */
package app.comment.dialog

import android.view.View
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlin.jvm.internal.Ref

class ItemClickHandler(
    private val holder: BaseQuickViewHolder,
    private val adapter: CommentAdapter,
    private val bean: CommentsBean,
    private val body: SendPostMessageBody,
    private val itemHolder: BaseQuickViewHolder,
    private val clickGuard: Ref.BooleanRef
) : (View) -> Unit {

    override fun invoke(it: View) {
        // A set guard swallows this one click and is reset
        if (clickGuard.element) {
            clickGuard.element = false
            return
        }
        // The index excludes header rows: layout position 3 with 1 header gives item 2.
        adapter.onItemClickListener.onItemClick(adapter, holder.itemView,
            itemHolder.layoutPosition - adapter.headerLayoutCount
        )
    }
}
