/*
 * Holds a user id together with a certificate name and number.
 */
package com.valtemex.melody.api.restapi.model;

public class CertInfo {
    public long   userId;
    public String certName;
    public String certNo;
}
