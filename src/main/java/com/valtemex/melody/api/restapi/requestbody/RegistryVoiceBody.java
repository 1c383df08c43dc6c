package com.valtemex.melody.api.restapi.requestbody;

/**
 * Uploaded voice sample to register.
 */
public class RegistryVoiceBody {
    public String url;

    public RegistryVoiceBody(String url) {
        this.url = url;
    }
}
