/*
 * List of background picture entries, each with a picture string, a nullable id and a name.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class CoverListBean {
    public List<BgPicsBean> bgPics;

    public static class BgPicsBean {

        public String  bgPic;
        public Long id;
        public String  name;
    }
}
