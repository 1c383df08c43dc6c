/*
 * Waits for the animator to finish, then hands the stored comment data to the fragment's comment
 * dialog, if one exists, and detaches itself.
 */
package app.replay.listener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import com.valtemex.melody.api.restapi.model.CommentsBean

class CommentAnimationEndListener(
    private val animator: ObjectAnimator,
    private val fragment: MusicListenerFragment,
    private val bean: CommentsBean,
    private val roomId: Long,
    private val postId: Long,
    private val commentNum: Int,
    private val queryCommentId: Long,
    private val domainType: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        fragment.getCommentDialog()?.initArguments(bean, roomId, postId, commentNum, queryCommentId, domainType)
        // Removing itself stops later runs of the same animator from calling initArguments again.
        animator.removeListener(this)
    }
}
