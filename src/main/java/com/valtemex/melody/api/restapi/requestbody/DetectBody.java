package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for the result of one voice detection.
 */
public class DetectBody {
    public String detectId;

    public DetectBody(String detectId) {
        this.detectId = detectId;
    }
}
