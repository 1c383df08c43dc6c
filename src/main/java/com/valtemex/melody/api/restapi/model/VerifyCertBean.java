/*
 * Holds one certifyId string.
 */
package com.valtemex.melody.api.restapi.model;

public class VerifyCertBean {

    public String certifyId;
}
