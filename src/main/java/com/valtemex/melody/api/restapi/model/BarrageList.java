/*
 * Page of danmaku entries plus a hasNext flag. Each entry can turn its escaped JSON content into a
 * BarrageComment.
 */
package com.valtemex.melody.api.restapi.model;

import app.melody.ui.room.barrage.model.BarrageComment;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class BarrageList {
    public boolean hasNext;

    public List<BarrageBean> danmakuList;

    public static class BarrageBean {
        public long id;
        public int type;
        public int customType;
        public String content;
        public long relativeSendTime;
        public int phase;

        /**
         * Returns null when content cannot be unescaped or parsed as a JSON object. Any exception
         * is printed and swallowed.
         */
        @Nullable
        public BarrageComment toBarrageComments() {
            try {
                BarrageComment comments = new BarrageComment();
                // content carries Java-style escapes, so it is unescaped first; for example
                // {\"txt\":\"hi\"} becomes {"txt":"hi"} before parsing.
                JSONObject jsonObject = new JSONObject(StringEscapeUtils.unescapeJava(content));
                // The opt getters do not throw on missing keys; they fall back to default values
                // instead.
                comments.setAvatar(jsonObject.optString("avatar"));
                comments.setUserId(jsonObject.optLong("userId"));
                comments.setUserName(jsonObject.optString("userName"));
                String text = jsonObject.optString("txt");
                comments.setRole(jsonObject.optInt("role"));
                comments.setGender(jsonObject.optInt("gender"));
                comments.setContent(text);
                comments.setImage(jsonObject.optString("image"));
                comments.setNewUser(jsonObject.optBoolean("newUser"));
                // id, send time and phase come from the entry's own fields, not from the JSON
                // payload.
                comments.setId(id);
                comments.setRelativeSendTime(relativeSendTime);
                comments.setPhase(phase);
                return comments;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
