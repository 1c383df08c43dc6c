/*
 * Room-level user state: gift wall counts and a chatBanned flag.
 */
package com.valtemex.melody.api.restapi.model;

public class UserInfoInRoom {

    public UserGiftLightBean giftWall;
    public boolean chatBanned;

    public boolean isChatBanned() {
        return chatBanned;
    }

    /**
     * Returns this so setter calls can be chained.
     */
    public UserInfoInRoom setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
        return this;
    }
}
