/*
 * Extends BaseListBean with a list of subscriber entries. Here each subscriber's userId is held as
 * a string, not a number.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class AlbumSubscribeListBean extends BaseListBean {
    public List<AlbumSubscriber> subscribes;

    public static class AlbumSubscriber {
        public String avatarUrl;
        public String nickname;
        public String userId;
    }
}
