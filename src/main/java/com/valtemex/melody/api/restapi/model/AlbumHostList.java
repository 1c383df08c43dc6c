/*
 * Pairs an album id with its hosts. Inside this file, the nested AlbumHost shadows the top-level
 * class of the same name.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class AlbumHostList {

    public long albumId;

    public List<AlbumHost> hosts;

    public static class AlbumHost {
        public String avatar;
        public String nickname;
        public int fansNum;
        public long userId;
    }
}
