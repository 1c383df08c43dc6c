/*
 * One home widget entry with a scheme, an icon and an id.
 */
package com.valtemex.melody.api.restapi.model;

public class HomeWidgetBean {

    public String scheme;
    public String icon;
    public long id;
}
