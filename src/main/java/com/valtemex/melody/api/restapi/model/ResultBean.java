/*
 * Wraps a single boolean result, which is false when not set.
 */
package com.valtemex.melody.api.restapi.model;

public class ResultBean {

    public boolean result;
}
