/*
 * Holds a single text value for a title.
 */
package com.valtemex.melody.api.restapi.model;

public class TitleBean {
    public String text;
}
