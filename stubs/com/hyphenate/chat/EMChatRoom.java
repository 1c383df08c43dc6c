// Stand-in for the Easemob IM SDK's EMChatRoom: a chat room of the in-process chat service and the
// users of this process that joined it.
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMChatRoom {
    private final String id;
    private final Set<String> members = new LinkedHashSet<>();

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    synchronized void addMember(String username) {
        members.add(username);
    }

    synchronized boolean removeMember(String username) {
        return members.remove(username);
    }

    synchronized boolean isMember(String username) {
        return members.contains(username);
    }
}
