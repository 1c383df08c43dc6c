package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body naming one moment topic.
 */
public class TopicIdBody {
    public long topicId;

    public TopicIdBody(long topicId) {
        this.topicId = topicId;
    }
}
