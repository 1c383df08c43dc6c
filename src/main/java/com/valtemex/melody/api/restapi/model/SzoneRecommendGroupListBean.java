/*
 * A named group of detail entries plus a focusTabForMore number.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class SzoneRecommendGroupListBean {

    public String name;
    public int focusTabForMore;
    public List<SzoneDetailBean> list;
}
