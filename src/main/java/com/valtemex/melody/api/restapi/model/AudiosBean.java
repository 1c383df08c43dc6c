/*
 * Holds one audio item and can copy it into a RoomRecordBean. The main color may be set directly
 * or sit inside the ext string as JSON. getMainColor resolves it on demand and caches it in the
 * field, and toRoomRecordBean reads it through that getter. isPlaying and isTracked ride along
 * with the response fields.
 */
package com.valtemex.melody.api.restapi.model;

import com.google.gson.Gson;
import com.valtemex.melody.api.restapi.requestbody.Ext;
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody;

public class AudiosBean {

    public String  ownerNickname;
    public int     mainColor;

    public String ext;

    public Integer maleAllowed;
    public String  avatar;
    public long    id;
    public long    ownerId;
    public long    timeLen;
    public long    roomId;
    public long    columnId;
    public long    playNum;
    public long    messageNum;
    public long    createTime;
    public String  title;
    public String  url;
    public Boolean accessible;
    public Integer status;
    public HotPostBean hotPost;
    public long    interactionNum;
    public long    subscriberNum;

    public boolean   isPlaying;
    public boolean   isTracked;

    public static class HotPostBean {
        public String userAvatar;
        public String nickName;
        public String content;
        public long   likeNum;
        public SendPostMessageBody richContent;
    }

    public int getMainColor() {
        // lazily read the color from the JSON ext payload
        if (mainColor == 0 && ext != null) {
            // Gson throws on malformed ext JSON, and nothing here catches it. A null result, or a
            // parsed mainColor of zero, leaves the field at zero, so ext is parsed again on every
            // later call.
            Ext extEntity = new Gson().fromJson(ext, Ext.class);
            if (extEntity != null) {
                mainColor = extEntity.mainColor;
            }
        }
        return  mainColor;
    }

    public RoomRecordBean toRoomRecordBean() {
        RoomRecordBean roomRecordBean = new RoomRecordBean();
        roomRecordBean.title = title;
        roomRecordBean.avatar = avatar;
        roomRecordBean.timeLen = timeLen;
        roomRecordBean.url = url;
        roomRecordBean.id = id;
        roomRecordBean.accessible = accessible;
        roomRecordBean.columnId = columnId;
        roomRecordBean.createTime = createTime;
        roomRecordBean.interactionNum = interactionNum;
        // Copied only when present; otherwise the target keeps its own default.
        if (maleAllowed != null) {
            roomRecordBean.maleAllowed = maleAllowed;
        }
        roomRecordBean.ownerId = ownerId;
        roomRecordBean.playNum = playNum;
        roomRecordBean.roomId = roomId;
        roomRecordBean.status = status;
        roomRecordBean.ownerNickname = ownerNickname;
        // Goes through the getter, not the field, so a color held only in ext is resolved before
        // copying.
        roomRecordBean.mainColor = getMainColor();
        roomRecordBean.isPlaying = isPlaying;
        return roomRecordBean;
    }
}
