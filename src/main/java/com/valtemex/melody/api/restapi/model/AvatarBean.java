/*
 * File name and URL of an avatar, plus an isSelected flag defaulting to false.
 */
package com.valtemex.melody.api.restapi.model;

public class AvatarBean {
    public String fileName;
    public String fileUrl;

    public boolean isSelected;

}
