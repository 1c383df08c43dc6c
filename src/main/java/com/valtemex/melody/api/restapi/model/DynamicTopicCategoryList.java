package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Wraps a page of DynamicTopicCategoryBean entries with its page number and a hasNext flag.
 */
public class DynamicTopicCategoryList {

    public List<DynamicTopicCategoryBean> list;
    public int pageNo;
    public boolean hasNext;
}
