package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Holds two lists of code strings and a list of invited users with profile, type and auth fields.
 */
public class InvitationBean {

    public List<String> guestValidCode;
    public List<String> validCode;
    public List<InvitedUsersBean> invitedUsers;

    public static class InvitedUsersBean {
        public Long userId;
        public Integer type;
        public Integer sex;
        public String nickname;
        public String resume;
        public String withId;
        public String avatar;
        public String photo;
        public String bgPic;
        public String regVoice;
        public String authDetail;
        public Integer authType;
        /**
         * role is a primitive int, so it reads 0 when unset, while the boxed fields around it stay
         * null.
         */
        public int role;

        public Integer inviteType;
    }
}
