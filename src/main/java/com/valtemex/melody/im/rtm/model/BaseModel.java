/*
 * Shared JSON output for payload models; Gson serializes the runtime subclass's fields.
 */
package com.valtemex.melody.im.rtm.model;

import com.google.gson.Gson;

public class BaseModel {
    public String toJson(){
        return new Gson().toJson(this);
    }
}
