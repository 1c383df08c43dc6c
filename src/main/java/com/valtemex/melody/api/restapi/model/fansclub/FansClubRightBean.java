/*
 * Describes one fan club right by its name, description and icon.
 */
package com.valtemex.melody.api.restapi.model.fansclub;

public class FansClubRightBean {
    public String description;
    public String icon;
    public String name;

}
