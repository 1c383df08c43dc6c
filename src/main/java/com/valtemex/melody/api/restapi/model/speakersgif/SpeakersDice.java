/*
 * Holds which user rolled the dice, the dice value and the animation type, on top of BaseModel.
 */
package com.valtemex.melody.api.restapi.model.speakersgif;

import com.valtemex.melody.im.rtm.model.BaseModel;

public class SpeakersDice extends BaseModel {

    public long userId;
    public int diceNum;
    public int animType;

    /**
     * Prints the three fields for logging.
     */
    @Override
    public String toString() {
        return "SpeakersDice{" +
                "userId=" + userId +
                ", diceNum=" + diceNum +
                ", animType=" + animType +
                '}';
    }
}
