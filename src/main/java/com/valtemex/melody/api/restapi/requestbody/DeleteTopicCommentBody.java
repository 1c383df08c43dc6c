/*
 * Holds one comment deletion's values in public fields, all set by the constructor.
 */
package com.valtemex.melody.api.restapi.requestbody;

/**
 * Deletion of a comment under a topic.
 */
public class DeleteTopicCommentBody {
    public long topicId;
    public long commentId;
    public long userId;
    public int type;

    /**
     * Three long ids come in a row, so swapped arguments still compile.
     */
    public DeleteTopicCommentBody(long topicId, long commentId, long userId, int type) {
        this.topicId = topicId;
        this.commentId = commentId;
        this.userId = userId;
        this.type = type;
    }
}
