/*
 * Holds a single flag, statsVisible, which stays true until something sets it.
 */
package com.valtemex.melody.api.restapi.model;

public class EndBean {

    public boolean statsVisible = true;
}
