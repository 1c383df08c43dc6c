/*
 * An image with its width and height, plus a scheme string.
 */
package com.valtemex.melody.api.restapi.model;

public class NewUserActivity {

    public int height;
    public String image;
    public String scheme;
    public int width;

}
