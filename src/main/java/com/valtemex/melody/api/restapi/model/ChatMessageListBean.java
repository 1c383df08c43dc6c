/*
 * List of chat messages, each able to rebuild a CommentItem from its escaped JSON content. The
 * customEvent key in that JSON picks the result: the dice event gives a DiceItem with type and
 * dice count, and the normal event gives a CommentItem with type 0. Any other event gives a
 * CommentItem with its type untouched. The conversion reads no bean field except content.
 */
package com.valtemex.melody.api.restapi.model;

import androidx.annotation.Nullable;

import com.valtemex.melody.im.em.EmCustomMsgType;

import viewmodel.detail.requests.DiceItem;
import viewmodel.detail.requests.CommentItem;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class ChatMessageListBean {
    public List<MessagesBean> messages;

    public static class MessagesBean {
        public long id;
        public String content;
        public long userId;
        public String avatar;
        public String nickname;
        public String sendTime;
        public int role;
        public int gender;
        public boolean newUser;
        public String customEvent;
        public int image;

        /**
         * Returns null if content fails to unescape or parse; the exception is printed, not
         * rethrown.
         */
        @Nullable
        public CommentItem toComments() {
            try {
                CommentItem comments;
                JSONObject jsonObject = new JSONObject(StringEscapeUtils.unescapeJava(content));
                // optString returns a non-null value for a missing key, so this equals call cannot
                // throw on absent customEvent.
                if (jsonObject.optString("customEvent").equals(EmCustomMsgType.CHATROOM_DICE.getName())) {
                    comments = new DiceItem();
                    // diceType 0 maps to type 4 and 1 to type 5; any other value leaves type
                    // unchanged.
                    if (jsonObject.optInt("diceType") == 0) {
                        comments.type = 4;
                    } else if (jsonObject.optInt("diceType") == 1) {
                        comments.type = 5;
                    }
                    ((DiceItem) comments).diceNum = jsonObject.optInt("diceNum");
                } else if (jsonObject.optString("customEvent").equals(EmCustomMsgType.CHATROOM_NORMAL.getName())) {
                    comments = new CommentItem();
                    comments.type = 0;
                } else {
                    comments = new CommentItem();
                }
                comments.setAvatar(jsonObject.optString("avatar"));
                comments.setUserId(jsonObject.optLong("userId"));
                comments.setNickname(jsonObject.optString("userName"));
                String text = jsonObject.optString("txt");
                comments.setRole(jsonObject.optInt("role"));
                comments.setGender(jsonObject.optInt("gender"));
                comments.setContent(text);
                comments.setImage(jsonObject.optString("image"));
                comments.setNewUser(jsonObject.optBoolean("newUser"));
                return comments;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
