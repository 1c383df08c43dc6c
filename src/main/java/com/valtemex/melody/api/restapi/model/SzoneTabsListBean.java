/*
 * Lists tabs, each with a nullable id, main flag and name.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class SzoneTabsListBean {
    public List<SzoneTabBean> tabs;
    public static class SzoneTabBean {
        public Long id;
        public Boolean main;
        public String name;
    }
}
