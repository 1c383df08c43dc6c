package com.valtemex.melody.api.restapi.requestbody;

/**
 * A moment posted on the user's own page; content is the JSON of a SendPostMessageBody, topicId its moment topic (0 for none).
 */
public class PersonalMomentBody {
    public String content;
    public long topicId;

    public PersonalMomentBody(String content, long topicId) {
        this.content = content;
        this.topicId = topicId;
    }
}
