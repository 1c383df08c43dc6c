/*
 * Holds a list of posts. Each post can convert itself into a CommentsBean, a LastPost or a
 * SzoneDetailBean.SzoneHotPostBean by copying the fields those types share.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TopicListBean {
    public boolean targetDeleted;
    public List<PostsBean> posts;

    public static class PostsBean {
        public List<CommentsBean> comments;
        public String content;
        public long createTime;
        public Integer deletable;
        public Integer likeNum;
        public Long postId;
        public Integer liked;
        public String richContent;

        public Integer commentNum;
        public int myCommentCount = 0;
        public String myContent1;
        public String myContent2;
        public String myContent3;

        public SendPostMessageBody richContentBody;
        public UserBean user;
        public boolean expanded = false;
        public boolean shouldLight = false;

        /**
         * Starts the boxed counters and flags at 0 rather than null, so an instance built here and
         * never filled reads zero likes and comments.
         */
        public PostsBean() {
            likeNum = 0;
            liked = 0;
            deletable = 0;
            commentNum = 0;
        }

        /**
         * commentId is set to postId, so the comment and the post share one id. commentNum,
         * richContentBody, myCommentCount, the myContent fields, expanded and shouldLight are not
         * carried over.
         */
        public CommentsBean toComment() {
            CommentsBean comment = new CommentsBean();
            comment.postId = postId;
            comment.user = user;
            comment.content = content;
            comment.richContent = richContent;
            comment.liked = liked;
            comment.likeNum = likeNum;
            comment.commentId = postId;
            comment.deletable = deletable;
            comment.createTime = createTime;
            return comment;
        }

        public LastPost toLastPost() {
            // A null user gives a null nickname instead of throwing.
            LastPost lastPost = new LastPost(user != null ? user.nickname : null, content, richContent, (long) createTime);
            return lastPost;
        }

        /**
         * The result always has a non-null user; with no source user, it is an empty SzoneUserInfo
         * whose fields are all null. preset, top, totalLikeNum and richContentBody stay null.
         */
        @NotNull
        public SzoneDetailBean.SzoneHotPostBean toSzoneHotPostBean() {

            SzoneDetailBean.SzoneHotPostBean sposts = new SzoneDetailBean.SzoneHotPostBean();
            sposts.content = content;
            sposts.richContent = richContent;
            // The primitive createTime is boxed here, so this Long is never null even when the
            // value is 0.
            sposts.createTime = createTime;
            sposts.postId = postId;
            sposts.deletable = deletable;
            sposts.liked = liked;
            sposts.likeNum = likeNum;

            sposts.user = new SzoneDetailBean.SzoneUserInfo();
            if (user != null) {
                sposts.user.newUser = user.newUser;
                sposts.user.nickname = user.nickname;
                sposts.user.userId = user.userId;
                sposts.user.avatar = user.avatar;
                sposts.user.withId = user.withId;
                sposts.user.role = user.role;
                sposts.user.resume = user.resume;
            }
            return sposts;
        }
    }
}
