package com.valtemex.melody.api.restapi.model;

/**
 * A game entry as the app uses it: name, icon and the scheme that opens it.
 */
public class GameModel {
    private String name;
    private String icon;
    private String scheme;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
