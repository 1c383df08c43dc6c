/*
 * Click handler that passes the comment bean and its data index to the adapter's comment click
 * callback.
 */
package app.comment.dialog

import android.view.View
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlin.jvm.internal.Ref

class CommentClickHandler(
    private val holder: BaseQuickViewHolder,
    private val adapter: CommentAdapter,
    private val bean: CommentsBean,
    private val body: SendPostMessageBody,
    private val itemHolder: BaseQuickViewHolder,
    private val clickGuard: Ref.BooleanRef
) : (View) -> Unit {

    override fun invoke(it: View) {
        // Header rows are subtracted, so layout position 5 with 2 headers reports index 3.
        adapter.onCommentClick(holder.layoutPosition - adapter.headerLayoutCount,
            bean)
    }
}
