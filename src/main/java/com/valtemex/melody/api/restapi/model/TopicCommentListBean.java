/*
 * A list of comments plus a targetDeleted flag.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class TopicCommentListBean {
    public List<CommentsBean> comments;
    public boolean targetDeleted;
}
