/*
 * Lists the event names of the custom messages used in chat rooms; each constant carries the
 * string that goes into a custom message body's event.
 */
package com.valtemex.melody.im.em;

import android.text.TextUtils;

public enum EmCustomMsgType {

    /**
     * 礼物消息
     */
    CHATROOM_GIFT("chatroom_gift"),

    /**
     * 关注消息
     */
    CHATROOM_FOLLOW("chatroom_follow"),

    /**
     * 普通消息
     */
    CHATROOM_NORMAL("chatroom_normal"),

    /**
     * 入场消息
     */
    CHATROOM_ENTER("chatroom_enter"),

    /**
     * 骰子消息
     */
    CHATROOM_DICE("chatroom_dice"),

    /**
     * 广播消息
     */
    CHATROOM_BROADCAST("chatroom_broadcast"),

    /**
     * 点亮勋章消息
     */
    CHAT_ROOM_MEDAL("chatroom_medal");

    private String name;

    EmCustomMsgType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the given string against each constant in turn; a null, empty or unknown name finds
     * no match and yields null.
     */
    public static EmCustomMsgType fromName(String name) {
        final EmCustomMsgType[] values = values();
        for (EmCustomMsgType v : values) {
            if (TextUtils.equals(v.getName(), name)) {
                return v;
            }
        }

        return null;
    }

}
