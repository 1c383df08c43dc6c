/*
 * Pairs a share url with an invitation code, both strings.
 */
package com.valtemex.melody.api.restapi.model;

public class ShareUrlBean {
    public String url;
    public String invitationCode;
}
