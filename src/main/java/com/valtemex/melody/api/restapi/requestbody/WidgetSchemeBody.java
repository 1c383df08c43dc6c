/*
 * Request body holding one long id, given at construction.
 */
package com.valtemex.melody.api.restapi.requestbody;

public class WidgetSchemeBody {
    public long id;

    public WidgetSchemeBody(long id) {
        this.id = id;
    }
}
