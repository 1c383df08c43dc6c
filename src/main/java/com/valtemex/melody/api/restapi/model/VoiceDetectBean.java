/*
 * Holds one detectId string.
 */
package com.valtemex.melody.api.restapi.model;

public class VoiceDetectBean {

    public String detectId;
}
