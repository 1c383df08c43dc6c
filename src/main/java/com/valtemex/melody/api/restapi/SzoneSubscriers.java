/*
 * A paged-list response shape that adds subscriber entries to BaseListBean; several entry fields
 * are boxed types so absent values can stay null instead of taking 0 or false.
 */
package com.valtemex.melody.api.restapi;

import com.valtemex.melody.api.restapi.model.BaseListBean;

import java.util.List;

public class SzoneSubscriers extends BaseListBean{

    public List<ListBean> list;

    public static class ListBean {
        public String nickname;
        public long userId;
        public long rtcUid;
        public String rtmUid;
        public String avatar;
        public String withId;
        public String resume;
        public Integer gender;
        public Integer authType;
        public Integer role;
        public Boolean newUser;
    }
}
