package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for an OSS upload token for a file type.
 */
public class OssBody {
    public String fileType;

    public OssBody(String fileType) {
        this.fileType = fileType;
    }
}
