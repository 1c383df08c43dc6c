/*
 * Single-field holder carrying an agreement version as a string, null until assigned.
 */
package com.valtemex.melody.api.restapi.model;

public class AgreementBean {

    public String version;
}
