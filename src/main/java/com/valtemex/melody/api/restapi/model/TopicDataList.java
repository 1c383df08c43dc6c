/*
 * One page of topics with its page number and a next-page flag.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class TopicDataList {
    public int pageNo;
    public boolean hasNext;
    public List<TopicDataBean> list;
}
