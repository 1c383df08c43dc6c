package com.valtemex.melody.api.restapi.requestbody;

/**
 * Emoji group version held locally, to be checked against the server's.
 */
public class EmojiGroupVersionBody {
    public String version;

    public EmojiGroupVersionBody(String version) {
        this.version = version;
    }
}
