/*
 * Carries the id, status and voiceType returned after an apply request, with a toString that
 * prints all three fields.
 */
package com.valtemex.melody.api.restapi.model.flipped;

public class FlippedApplyResultBean {
    public long id;

    public int status;

    public int voiceType;


    @Override
    public String toString() {
        return "FlippedApplyResultBean{" +
                "id=" + id +
                ", status=" + status +
                ", voiceType=" + voiceType +
                '}';
    }
}
