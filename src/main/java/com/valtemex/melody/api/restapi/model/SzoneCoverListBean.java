/*
 * Holds a list of background picture entries, each with a Long id and string name, icon, bgPic and
 * bannerPic.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class SzoneCoverListBean {
    public static class SzoneBgPicBean {
        public String name;
        public Long id;
        public String icon;
        public String bgPic;
        public String bannerPic;
    }

    public List<SzoneBgPicBean> bgPics;
}
