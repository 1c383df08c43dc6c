/*
 * Holds a room recording's playback, ownership and access fields and converts it to a MusicBean.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.engine.service.play.MusicBean;

public class RoomRecordBean {



    public String avatar;
    public int mainColor;
    public long ownerId;
    public long id;

    public long playNum;
    public long timeLen;
    public long createTime;
    public boolean isTracked;
    public String ownerNickname;
    public long interactionNum;
    public String url;
    public String title;
    public long roomId;
    public long columnId;

    public int status;
    public boolean isPlaying = false;
    public long currentPlayingTime;

    public boolean accessible;
    public int maleAllowed;

    /**
     * Copies only avatar, title and timeLen into a new MusicBean; for example, a timeLen of 90
     * becomes 90000.
     */
    public MusicBean toMusicBean() {
        MusicBean music = new MusicBean();
        music.avatar = avatar;
        music.title = title;
        // seconds to milliseconds
        music.timeLen = timeLen * 1000L;
        return music;
    }

}
