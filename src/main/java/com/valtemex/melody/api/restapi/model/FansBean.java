package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Extends BaseListBean with a total count and a list of FFBean fan entries.
 */
public class FansBean extends BaseListBean {

    public int totalSize;
    public List<FFBean> fans;
}
