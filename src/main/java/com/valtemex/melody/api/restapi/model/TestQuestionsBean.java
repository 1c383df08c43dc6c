/*
 * Test data: questions with their option strings, a countdown text and intro lines.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class TestQuestionsBean {

    public List<Question> questions;
    public String countdownText;
    public List<String> intros;

    public static class Question {

        public long id;
        public String content;
        public List<String> options;
    }
}
