package app.detail.chat

import com.valtemex.melody.api.restapi.model.CommentsBean

/**
 * A page holding a post list that opens the comment dialog of a post for it. The lists find the
 * nearest parent fragment implementing this.
 */
interface CommentDialogAction {

    /**
     * Opens the comments of a post. id is the room (or S-zone owner) the post belongs to;
     * commentsId, when not 0, is the comment the dialog scrolls to.
     */
    fun showCommentDialog(
        comment: CommentsBean,
        id: Long,
        postId: Long,
        commentNum: Int,
        commentsId: Long = 0L,
        domainType: Int = 1
    )

    /** A user was picked in the list, e.g. by tapping the name of a post's author. */
    fun selectUser(userId: Long)

    /** Whether the current user owns (or administers) the room or S-zone of the list. */
    fun isOwner(): Boolean

    /** The kind of the hosting room; 30 is a live room. */
    fun getSourceType(): Int

    /** Whether tapping a user may open the user's profile from this page. */
    fun canOpenUserPage(): Boolean
}
