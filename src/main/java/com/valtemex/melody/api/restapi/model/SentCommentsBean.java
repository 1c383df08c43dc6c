/*
 * Turns a just-sent comment or post into the beans used for display. The author's nickname, avatar
 * and id come from the current account, the creation time comes from the device clock, and
 * deletable is set to 1. Each call builds a new bean and a new UserBean.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.account.AccountManager;

public class SentCommentsBean {
    public Long commentId;
    public Long postId;
    public String content;
    public String richContent;

    public Long roomId;
    public int role;

    /**
     * With these defaults, toComments copies a non-null nickname and a zero id when no reply
     * target was set.
     */
    public String replyToNickname = "";
    public long replyToUserId = 0;

    public CommentsBean toComments() {
        CommentsBean bean = new CommentsBean();
        bean.commentId = commentId;
        bean.user = new UserBean();
        // getCurrentUserInfo is called once for each user field, so each value comes from a
        // separate call.
        bean.user.nickname = AccountManager.INSTANCE.getCurrentUserInfo().nickname;
        bean.user.avatar = AccountManager.INSTANCE.getCurrentUserInfo().avatar;
        bean.user.userId = AccountManager.INSTANCE.getCurrentUserInfo().userId;
        bean.deletable = 1;
        bean.content = content;
        bean.richContent = richContent;
        bean.user.role = role;
        // Device time in milliseconds since the epoch, not a time from the server.
        bean.createTime = System.currentTimeMillis();
        bean.replyToNickName = replyToNickname;
        bean.replyToUserId = replyToUserId;
        return bean;
    }

    /**
     * Unlike toComments, this ignores commentId, roomId and the reply fields.
     */
    public TopicListBean.PostsBean toPost() {
        TopicListBean.PostsBean bean = new TopicListBean.PostsBean();
        bean.user = new UserBean();
        bean.user.nickname = AccountManager.INSTANCE.getCurrentUserInfo().nickname;
        bean.user.avatar = AccountManager.INSTANCE.getCurrentUserInfo().avatar;
        bean.user.userId = AccountManager.INSTANCE.getCurrentUserInfo().userId;
        bean.postId = postId;
        bean.createTime = System.currentTimeMillis();
        bean.deletable = 1;
        bean.user.role = role;
        bean.content = content;
        bean.richContent = richContent;
        bean.deletable = 1;
        return bean;
    }
}
