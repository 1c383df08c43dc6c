package com.valtemex.melody.api.restapi.requestbody;

import java.util.List;

/**
 * All answers of the login questions, submitted together.
 */
public class ColorSubmitBody {
    public List<Answer> answers;

    public ColorSubmitBody(List<Answer> answers) {
        this.answers = answers;
    }
}
