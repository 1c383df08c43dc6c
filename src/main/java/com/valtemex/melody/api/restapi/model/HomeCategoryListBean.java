package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Category tabs of a home page; the tab marked main is selected first.
 */
public class HomeCategoryListBean {
    public List<TabsBean> tabs;

    public static class TabsBean {
        public long id;
        public String name;
        public boolean main;
    }
}
