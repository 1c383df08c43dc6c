/*
 * Pairs a tab label string with a list of podcasts.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class PodcastRecommendListBean {

    public String tab;

    public List<PodcastBean> list;
}
