package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body naming one s-zone (also used for a podcast id when reporting).
 */
public class SzoneIdBody {
    public long szoneId;

    public SzoneIdBody(long szoneId) {
        this.szoneId = szoneId;
    }
}
