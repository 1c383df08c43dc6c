/*
 * One page of detail entries plus paging state. pageNo starts at 1 and hasNext at false until they
 * are set.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

public class SzoneDetailListBean extends MultiItemEntity {
    public String hint;
    public List<SzoneDetailBean> list;
    public boolean hasNext = false;
    public int pageNo = 1;
    public boolean isTracked = false;

    public SzoneDetailListBean(int type) {
        super(type);
    }

    public SzoneDetailListBean() {

    }
}
