package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

/**
 * One loaded page of the home list: the items to show and the cursor of the next page (null when
 * the server gave none).
 */
public class HomeListBean {
    public String nextPageInfo;
    public List<MultiItemEntity> list;

    public HomeListBean(String nextPageInfo, List<MultiItemEntity> list) {
        this.nextPageInfo = nextPageInfo;
        this.list = list;
    }
}
