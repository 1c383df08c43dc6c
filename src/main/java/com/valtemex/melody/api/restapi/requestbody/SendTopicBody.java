package com.valtemex.melody.api.restapi.requestbody;

/**
 * Post sent to a topic; content is the JSON of a SendPostMessageBody.
 */
public class SendTopicBody {
    public long postId;
    public String postIdDes;
    public String content;
    public int parentId;

    public SendTopicBody(long postId, String postIdDes, String content, int parentId) {
        this.postId = postId;
        this.postIdDes = postIdDes;
        this.content = content;
        this.parentId = parentId;
    }
}
