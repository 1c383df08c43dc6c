/*
 * Carries certName, certNo and metaInfo for a face certification as public fields; the constructor
 * just stores all three.
 */
package com.valtemex.melody.api.restapi.requestbody;

/**
 * Identity data for a face certification.
 */
public class VerifyMetaInfo {
    public String certName;
    public String certNo;
    public String metaInfo;

    public VerifyMetaInfo(String certName, String certNo, String metaInfo) {
        this.certName = certName;
        this.certNo = certNo;
        this.metaInfo = metaInfo;
    }
}
