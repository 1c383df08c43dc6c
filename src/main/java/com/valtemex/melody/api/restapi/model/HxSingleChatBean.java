/*
 * Pairs an HxUserBean with a string of content.
 */
package com.valtemex.melody.api.restapi.model;

public class HxSingleChatBean {

    public HxUserBean hxUserBean;
    public String content;
}
