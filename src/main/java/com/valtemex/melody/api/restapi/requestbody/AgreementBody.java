package com.valtemex.melody.api.restapi.requestbody;

/**
 * Agreement version the user accepted.
 */
public class AgreementBody {
    public String version;

    public AgreementBody(String version) {
        this.version = version;
    }
}
