package com.valtemex.melody.api.restapi.requestbody;

/**
 * Answer to one login question: the chosen option index and the question id.
 */
public class Answer {
    public int answer;
    public long questionId;

    public Answer(int answer, long questionId) {
        this.answer = answer;
        this.questionId = questionId;
    }
}
