/*
 * Personal item data with pictures, an ext string and a primitive mainColor that reads 0 when
 * unset.
 */
package com.valtemex.melody.api.restapi.model;

public class UserPersonalBean {

    public long id;
    public String icon;
    public String topic;
    public String desc;
    public int mode;
    public String bannerPic;
    public String bgPic;
    public int status;
    public int mainColor;
    public String ext;
}
