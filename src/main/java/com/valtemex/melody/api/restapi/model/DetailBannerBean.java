/*
 * Holds a list of banners, each with a cover, a scheme and a nullable Integer id.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class DetailBannerBean {

    public List<BannersBean> banners;

    public static class BannersBean {
        public String cover;

        public String scheme;

        public Integer id;


    }
}
