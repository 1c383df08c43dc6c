/*
 * Holds a sentence with its author, an avatar and an audio reference.
 */
package com.valtemex.melody.api.restapi.model;

public class DailyVoiceBean {

    public String avatar;
    public String sentence;
    public String author;

    public String audio;
}
