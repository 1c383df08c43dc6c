package com.valtemex.melody.api.restapi.model;

/**
 * 分页列表的公共字段：hasNext 为空时由列表自己判断是否还有下一页，pageNo 是本页的页码。
 */
public class BaseListBean {

    public Boolean hasNext; //是否有下一页
    public Integer pageNo;
}
