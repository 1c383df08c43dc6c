/*
 * One page of AiImageBean items with paging state and hint text, built on MultiItemEntity.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

public class AiImageListBean extends MultiItemEntity {

    public List<AiImageBean> list;
    public String pageInfo;

    /**
     * A new instance starts on page 1, with hasNext and isTracked both false.
     */
    public boolean hasNext = false;
    public int pageNo = 1;

    public String hint;


    public boolean isTracked = false; //UI加载曝光

    public AiImageListBean() {
    }

    public AiImageListBean(int itemType) {
        super(itemType);
    }

}
