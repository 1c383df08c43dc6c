/*
 * A result that carries a single scheme string.
 */
package com.valtemex.melody.api.restapi.model;

public class HomeWidgetSchemeResult {

    public String scheme;
}
