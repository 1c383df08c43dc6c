/*
 * Pairs a gif URL with the id of the user it belongs to.
 */
package com.valtemex.melody.api.restapi.model.speakersgif;

import com.valtemex.melody.im.rtm.model.BaseModel;

public class SpeakersGif extends BaseModel {


    /**
     * gif 连包链接
     */
    public String url;

    public long userId;

    public SpeakersGif() {
    }

}
