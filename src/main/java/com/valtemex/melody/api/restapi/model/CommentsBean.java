/*
 * Comment record with its author, reply target and counters. Rich content appears both as a string
 * and as a SendPostMessageBody. postId and commentId are boxed and may be null, while expanded and
 * shouldLight start false.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody;

public class CommentsBean {
    public String content;         //内容
    public UserBean user;          //发评论人信息
    public long replyToUserId;     //被评论人Id
    public String replyToNickName; //被评论人昵称
    public long createTime;
    public Long postId;
    public Long commentId;
    public int likeNum;
    public int deletable;
    public int liked;

    public String  richContent;
    public SendPostMessageBody richContentBody;

    public boolean expanded = false; // 是否已展开

    public boolean shouldLight = false;
}
