/*
 * Generic response envelope holding a status code, message text, a description and a typed
 * payload.
 */
package com.valtemex.melody.api.restapi.model;

public class BaseResp<T> {

    public int     code;
    public String  msg;
    public String  desc;
    public T       data;
}
