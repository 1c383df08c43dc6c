/*
 * Adds a list of podcasts to BaseListBean.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class PodcastTabListBean extends BaseListBean {


    public List<PodcastBean> list;

}
