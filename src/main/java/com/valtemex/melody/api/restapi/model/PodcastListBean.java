/*
 * Adds a tab, a name, a focus tab and a list of podcasts to BaseListBean.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class PodcastListBean extends BaseListBean {

    public Integer tab;
    public List<PodcastBean> list;
    public String name;
    public int focusTabForMore;

}
