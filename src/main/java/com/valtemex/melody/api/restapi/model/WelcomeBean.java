/*
 * Holds a welcome response: a welcome message with its author, a status and refuse reason, and a
 * list of story audios. Each StoryAudio can resolve its main color from a JSON ext string when
 * asked and can copy itself into a RoomRecordBean, which takes the color through getMainColor so
 * the lookup runs before copying.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.api.restapi.requestbody.Ext;

import com.google.gson.Gson;

import java.util.List;

public class WelcomeBean {

    public WelcomeWord welcomeWords;
    public int status;
    public String refuseReason;
    public List<StoryAudio> storyAudios;

    public static class WelcomeWord {

        public String text;
        public String nickname;
        public String avatar;
        public long authorId;
    }

    public static class StoryAudio {

        public long timeLen;
        public String avatar;
        public long playNum;
        public long roomId;
        public long interactionNum;
        public long ownerId;
        public long messageNum;
        public String title;
        public String ownerNickname;
        public String url;
        public String columnName;
        public long createTime;
        public long id;
        public long columnId;
        public Integer status;
        public Integer maleAllowed;
        public String ext;
        public int mainColor;

        // Lazily reads the main color from the JSON ext when not set yet
        public int getMainColor() {
            // Zero doubles as "not resolved", so a real color of 0 or a null ext re-parses on
            // every call; for ext {"mainColor":5} the first call parses and caches 5, and later
            // calls return it at once.
            if (mainColor != 0) {
                return mainColor;
            }
            if (ext != null) {
                Gson gson = new Gson();
                // Malformed ext JSON makes Gson throw, and that exception reaches the caller.
                Ext content = gson.fromJson(ext, Ext.class);
                if (content != null) {
                    mainColor = content.mainColor;
                }
            }
            return mainColor;
        }

        public RoomRecordBean toRoomRecordBean() {
            RoomRecordBean roomRecordBean = new RoomRecordBean();
            roomRecordBean.title = title;
            roomRecordBean.avatar = avatar;
            roomRecordBean.timeLen = timeLen;
            roomRecordBean.url = url;
            roomRecordBean.id = id;
            roomRecordBean.columnId = columnId;
            roomRecordBean.createTime = createTime;
            roomRecordBean.interactionNum = interactionNum;
            // When maleAllowed is null the target keeps its own default value rather than having
            // null unboxed into it.
            if (maleAllowed != null)
                roomRecordBean.maleAllowed = maleAllowed;
            roomRecordBean.ownerId = ownerId;
            roomRecordBean.playNum = playNum;
            roomRecordBean.roomId = roomId;
            roomRecordBean.status = status;
            roomRecordBean.ownerNickname = ownerNickname;
            roomRecordBean.mainColor = getMainColor();
            return roomRecordBean;
        }
    }
}
