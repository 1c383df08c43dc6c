/*
 * Do-nothing comment-change callback: invoking it forwards to onCommentChanged, whose body is
 * empty.
 */
package app.comment.dialog

import com.valtemex.melody.api.restapi.model.CommentsBean

object EmptyCommentCallback : (Int, CommentsBean?) -> Unit {

    override fun invoke(position: Int, bean: CommentsBean?) {
        onCommentChanged(position, bean)
    }

    fun onCommentChanged(position: Int, bean: CommentsBean?) {}
}
