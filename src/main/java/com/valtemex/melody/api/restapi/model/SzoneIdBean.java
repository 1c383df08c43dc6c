/*
 * Carries one id; the primitive long reads 0 when unset.
 */
package com.valtemex.melody.api.restapi.model;

public class SzoneIdBean {
    public long id;

}
