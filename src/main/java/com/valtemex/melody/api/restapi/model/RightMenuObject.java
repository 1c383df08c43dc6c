/*
 * A menu entry with an image URL, a jsFunction string, a title and a show flag.
 */
package com.valtemex.melody.api.restapi.model;

public class RightMenuObject {

    public String imageUrl;
    public String jsFunction;
    public String title;
    public boolean show;

}
