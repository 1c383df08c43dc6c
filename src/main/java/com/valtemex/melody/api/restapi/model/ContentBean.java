/*
 * Holds a single list of string items.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class ContentBean {
    public List<String> items;
}
