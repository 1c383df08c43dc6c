/*
 * A single shared callback taking a CommentsBean and a Long that ignores both and does nothing.
 */
package app.comment.dialog

import com.valtemex.melody.api.restapi.model.CommentsBean

object CommentBeanCallback : (CommentsBean, Long) -> Unit {

    override fun invoke(bean: CommentsBean, id: Long) = Unit

}
