package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Wraps a list of user entries that each carry an id, profile text and a relation type.
 */
public class FollowTwoWayBean {

    public List<FollowsBean> follows;

    public static class FollowsBean {

        public long userId;
        public String nickname;
        public String resume;
        public String withId;
        public String avatar;
        /**
         * This field is boxed, so it can be null, unlike FFBean's int relationType.
         */
        public Integer relationType;
    }
}
