/*
 * Paging fields shared by list results: next-page flag, page number, total size and end hint.
 */
package com.valtemex.melody.api.restapi.model;

/**
 * 新版list的bean
 */
public class BaseNewListBean {

    public boolean hasNext; //是否有下一页
    public int pageNo;
    public int totalSize;
    public String endHint;
}
