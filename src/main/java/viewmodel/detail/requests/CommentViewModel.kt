package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.BarrageList
import com.valtemex.melody.api.restapi.model.TopicCommentListBean
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.viewmodel.detail.DetailViewModel

/**
 * 帖子、评论、动态点赞和弹幕
 *
 * The room view model plus what is said in and around a room: the posts of a room or an S-zone
 * (domainType 1 or 3; for an S-zone the room id is the zone owner's user id), the comments of a
 * post, likes of posts and moments, and the barrages of a replay.
 */
class CommentViewModel : DetailViewModel() {

    /**
     * One page of posts; the result carries the order it was asked with, so a page that arrives
     * after the order changed can be told apart.
     */
    val postsLiveData = MutableRequestLiveData<TopicListBean>()

    /**
     * 删除帖子的结果
     */
    val deleteLiveData = MutableRequestLiveData<Any>()

    /**
     * 弹幕
     */
    val barrageLiveData = MutableRequestLiveData<BarrageList>()

    private val commentListLiveData = MutableRequestLiveData<TopicCommentListBean>()
    private val deleteCommentLiveData = MutableRequestLiveData<Any>()
    private val likeLiveData = MutableRequestLiveData<Any>()

    fun requestPosts(roomId: Long, order: Int, pageIndex: Int, domainType: Int) =
        requestPostsInRoom(roomId, 0L, order, pageIndex, domainType)

    /**
     * Loads the page that holds postId (0 for the page itself).
     */
    fun requestPostsInRoom(roomId: Long, postId: Long, order: Int, pageIndex: Int, domainType: Int) =
        request(postsLiveData) {
            RequestManager.getInstance().apiService
                .getPostList(roomId, postId, order, pageIndex, domainType).dataConvert(order)
        }

    fun likePost(roomId: Long, postId: Long, domainType: Int) = request(likeLiveData) {
        likeTopicCall(postId, roomId, domainType)
    }

    fun cancelLikePost(roomId: Long, postId: Long, domainType: Int) = request(likeLiveData) {
        likeCancelTopicCall(postId, roomId, domainType)
    }

    fun deletePost(roomId: Long, postId: Long, domainType: Int) = request(deleteLiveData) {
        deleteTopicCall(postId, roomId, domainType)
    }

    /**
     * 评论列表
     */
    fun commentListResult() = commentListLiveData

    /**
     * 删除评论的结果
     */
    fun deleteResult() = deleteCommentLiveData

    fun fetchComments(roomId: Long, postId: Long, order: Int, pageIndex: Int, domainType: Int) =
        fetchCommentsAround(roomId, postId, 0L, order, pageIndex, domainType)

    /**
     * Loads the page of comments that holds commentId (0 for the page itself).
     */
    fun fetchCommentsAround(roomId: Long, postId: Long, commentId: Long, order: Int, pageIndex: Int, domainType: Int) =
        request(commentListLiveData) {
            RequestManager.getInstance().apiService
                .getPostCommentList(roomId, postId, commentId, order, pageIndex, domainType).dataConvert()
        }

    /**
     * Likes the comment commentId of the post postId.
     */
    fun likeComment(postId: Long, commentId: Long, domainType: Int) = request(likeLiveData) {
        likeTopicCommentCall(postId, commentId, domainType)
    }

    fun cancelLikeComment(postId: Long, commentId: Long, domainType: Int) = request(likeLiveData) {
        CancelLikeTopicCommentRequest(postId, commentId, domainType)
    }

    /**
     * Deletes the comment commentId of the post postId; the result comes to [deleteResult].
     */
    fun deleteComment(postId: Long, commentId: Long, userId: Long, domainType: Int) = request(deleteCommentLiveData) {
        deleteTopicCommentCall(postId, commentId, userId, domainType)
    }

    fun likeMoment(momentId: Long) = request(likeLiveData) {
        likeMomentCall(momentId)
    }

    fun unlikeMoment(momentId: Long) = request(likeLiveData) {
        UnlikeMomentRequest(momentId)
    }

    /**
     * The barrages of a room's replay after the message currentCursor (0 from the start).
     */
    fun loadBarrages(roomId: Long, currentCursor: Long) = request(barrageLiveData) {
        getBarrageList(roomId, currentCursor)
    }
}
