package com.valtemex.melody.api.restapi.model;

/**
 * Holds a post with its author and counts. All numeric fields are boxed, so any of them can be
 * null, and liked and deletable are Integers, not booleans.
 */
public class HotPostBean {

    public Long postId;
    public String content;
    public String richContent;
    public UserBean user;
    public Integer likeNum;
    public Integer commentNum;
    public Integer totalLikeNum;
    public Integer liked;
    public Integer deletable;
    public Long createTime;
}
