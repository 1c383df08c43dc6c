/*
 * A mentioned user carrying id, avatar, withId and a nickname under two spellings.
 */
package com.valtemex.melody.api.restapi.requestbody;

public class MentionUser {
    public long id;
    public String nickname;
    public String nickName;
    public String avatar;
    public String withId;

    /**
     * Prefers nickName when non-null and non-empty, else falls back to nickname, which may itself
     * be null.
     */
    public String getNickName() {
        if (this.nickName != null && !this.nickName.isEmpty()) {
            return this.nickName;
        }
        return nickname;
    }

    public MentionUser(long id, String nickName, String avatar, String withId) {
        this.id = id;
        this.nickName = nickName;
        this.avatar = avatar;
        this.withId = withId;
    }
}
