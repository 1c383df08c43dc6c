/*
 * Adds a list of music entries to BaseListBean, each mixing parsed track data with per-item state
 * fields.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class MusicListBean extends BaseListBean {

    public List<MusicsBean> musics;


    public static class MusicsBean {

        public String updateTime;
        public String createTime;
        public String fileUrl;
        public Long hotScore;
        public Long id;
        public Long ownerId;
        public String singer;
        public Integer status;
        public Long timeLen;
        public String title;
        public Long uploadUserId;
        /**
         * These initialisers, together with the ones for progress and isPlaying, start each track
         * at 0, 0f and false whenever the object is built through its constructor.
         */
        public int selectedState = 0;
        public int downloadState = 0;

        public float progress = 0f;

        public boolean isPlaying = false;

        public Long fileSize;
    }
}
