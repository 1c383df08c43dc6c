package com.valtemex.melody.api.restapi.model;

/**
 * Answer of a request that only reports a status.
 */
public class StatusBean {
    public int status;
}
