/*
 * Share content made of description, image, title and URL strings.
 */
package com.valtemex.melody.api.restapi.model;

public class ShareAiObject {

    public String desc;
    public String image;
    public String title;
    public String url;

}
