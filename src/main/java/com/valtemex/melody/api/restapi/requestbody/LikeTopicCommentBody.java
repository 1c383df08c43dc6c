package com.valtemex.melody.api.restapi.requestbody;

/**
 * Like or unlike of a comment under a topic.
 */
public class LikeTopicCommentBody {
    public long contentId;
    public long commentId;
    public int type;

    public LikeTopicCommentBody(long contentId, long commentId, int type) {
        this.contentId = contentId;
        this.commentId = commentId;
        this.type = type;
    }
}
