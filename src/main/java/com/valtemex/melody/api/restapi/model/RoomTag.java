/*
 * A tag with an id, a name and an isChoosed flag that is false by default.
 */
package com.valtemex.melody.api.restapi.model;

public class RoomTag {

    public long id;
    public String name;
    public boolean isChoosed;
}
