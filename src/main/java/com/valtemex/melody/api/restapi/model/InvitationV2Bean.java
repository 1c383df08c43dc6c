/*
 * Holds a parsed list of invitation codes, each with its code, count, QR code string, type and
 * link.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class InvitationV2Bean {

    public List<InvitationCodeBean> invitationCodes;

    public static class InvitationCodeBean {
        public String code;
        public int num;
        public String qrCode;
        public int type;
        public String url;
    }
}
