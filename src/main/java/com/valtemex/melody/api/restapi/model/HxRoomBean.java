/*
 * A room id with a hosting flag and an int mode.
 */
package com.valtemex.melody.api.restapi.model;

public class HxRoomBean {

    public long id;
    public boolean hosting;
    public int mode;
}
