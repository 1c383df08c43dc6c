/*
 * Holds a moment's counts, rich content, colour, topic and publisher, and the publisher can be
 * converted to a UserInfo.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.account.UserInfo;

public class MomentDetailBean {

    public long createTime;
    public long id;
    public int ideaNum;
    public int likeNum;
    public int mainColor;
    public PublisherBean publisher;
    public String richContent;
    public TopicDataBean topic;
    /**
     * Boxed, so it can be null, which is distinct from false.
     */
    public Boolean liked;

    public static class PublisherBean {

        public Long userId;
        public String withId;
        public String nickname;
        public String avatar;

        /**
         * Fills only userId, withId, nickname and avatar on a new UserInfo.
         */
        public UserInfo toUserInfo() {
            UserInfo info = new UserInfo();

            info.userId = userId;
            info.withId = withId;
            info.nickname = nickname;
            info.avatar = avatar;

            return info;
        }
    }


}
