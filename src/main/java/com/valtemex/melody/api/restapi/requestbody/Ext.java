/*
 * Serializes a main color to JSON; StoryAudio.getMainColor parses this shape back.
 */
package com.valtemex.melody.api.restapi.requestbody;

import com.google.gson.Gson;

public class Ext {
    public int mainColor;

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
