/*
 * Wraps a list of RecommendBannerBean entries in one banners field.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class BannersBean {
    public List<RecommendBannerBean> banners;
}
