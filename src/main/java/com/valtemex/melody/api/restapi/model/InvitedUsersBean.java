/*
 * Holds a parsed list of invited users with profile, verification, invite type and status fields.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class InvitedUsersBean {

    public List<InvitationUser> invitedUsers;

    static public class InvitationUser {
        /**
         * Boxed, so it can be null, unlike the int fields below, which read 0 when unset.
         */
        public Long userId;
        public String avatar;
        public String bgPic;
        public String nickname;
        public String resume;
        public String withId;

        public String gender;
        public String regVoice;

        public int authType;
        public String authDetail;

        public boolean newUser;

        public int type;
        public int inviteType;
        public int status;
    }
}
