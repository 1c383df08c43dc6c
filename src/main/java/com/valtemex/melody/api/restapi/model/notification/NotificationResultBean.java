/*
 * Notification as received from the server, which toNotificationBean turns into the database
 * NotificationBean for a given account. Its Extra object goes into that bean as a JSON string made
 * by Extra.toString.
 */
package com.valtemex.melody.api.restapi.model.notification;

import com.valtemex.melody.utils.db.NotificationBean;

import com.google.gson.Gson;

public class NotificationResultBean {

    public String richContent;
    public long sendTime;
    public int type;
    public Extra extra;

    public String message;
    public String avatar;
    public String title;
    public String componentType;
    public long id;

    public String targetRichContent;


    public static class Extra {
        /**
         * One Gson shared by all Extra objects; being static, Gson skips it when serializing, so
         * it never appears in the JSON.
         */
        public static Gson gson = new Gson();

        public int relationType;
        public AvatarBean avatar;
        public String scheme;
        public String headImage;
        public String clickMessage;

        public String jumpText;
        public long userId;

        @Override
        public String toString() {
            return gson.toJson(this);
        }

        public static class AvatarBean {
            public String scheme;
        }
    }

    public NotificationBean toNotificationBean(Long accountId) {
        // extra must be non-null here because toString is called on it; both boolean arguments are
        // fixed to false.
        return new NotificationBean(id, type, avatar, message, sendTime, extra.toString(), false, false, title, accountId, richContent, targetRichContent, componentType);
    }
}
