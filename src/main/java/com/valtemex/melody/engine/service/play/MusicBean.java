package com.valtemex.melody.engine.service.play;

/**
 * A track the player plays: cover, title and length in milliseconds.
 */
public class MusicBean {
    public String avatar;
    public String title;
    public long timeLen;
}
