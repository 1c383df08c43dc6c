package com.valtemex.melody.api.restapi.requestbody;

/**
 * S-zone fields to create or update; id stays null when creating, and fields left null are not
 * changed.
 */
public class SzoneUpdateBody {
    public Long id;
    public String topic;
    public String description;
    public String bgPic;
    public String ext;
}
