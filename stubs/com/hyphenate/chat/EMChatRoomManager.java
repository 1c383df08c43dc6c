// Stand-in for the Easemob IM SDK's EMChatRoomManager (the SDK needs the Easemob server). Chat rooms are
// created by the app's own server, so a room id is taken as valid; the in-process room records which
// users of this process joined it. Joining needs a signed-in user. Callbacks run on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatRoomManager {
    private final EMClient client;
    private final Map<String, EMChatRoom> rooms = new HashMap<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        String user = client.getCurrentUser();
        if (user == null) {
            if (callback != null) callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (roomId == null || roomId.isEmpty()) {
            if (callback != null) callback.onError(EMError.CHATROOM_INVALID_ID, "chat room id is empty");
            return;
        }
        EMChatRoom room;
        synchronized (rooms) {
            room = rooms.get(roomId);
            if (room == null) {
                room = new EMChatRoom(roomId);
                rooms.put(roomId, room);
            }
        }
        room.addMember(user);
        if (callback != null) callback.onSuccess(room);
    }

    public void leaveChatRoom(String roomId) {
        String user = client.getCurrentUser();
        EMChatRoom room = getChatRoom(roomId);
        if (user != null && room != null) room.removeMember(user);
    }

    public EMChatRoom getChatRoom(String roomId) {
        if (roomId == null) return null;
        synchronized (rooms) {
            return rooms.get(roomId);
        }
    }

    boolean isMember(String roomId, String user) {
        EMChatRoom room = getChatRoom(roomId);
        return room != null && room.isMember(user);
    }

    void leaveAllRooms(String user) {
        synchronized (rooms) {
            for (EMChatRoom room : rooms.values()) {
                room.removeMember(user);
            }
        }
    }
}
