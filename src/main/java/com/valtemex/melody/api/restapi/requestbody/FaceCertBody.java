package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for the result of a face certification.
 */
public class FaceCertBody {
    public String certId;

    public FaceCertBody(String certId) {
        this.certId = certId;
    }
}
