package com.valtemex.melody.api.restapi.requestbody;

/**
 * Comment on a personal moment; content is the JSON of a SendPostMessageBody.
 */
public class PersonalMomentBody {
    public String content;
    public long topicId;

    public PersonalMomentBody(String content, long topicId) {
        this.content = content;
        this.topicId = topicId;
    }
}
