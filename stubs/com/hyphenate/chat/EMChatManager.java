// Stand-in for the Easemob IM SDK's EMChatManager (the SDK needs its native libraries and the Easemob
// server). Keeps each signed-in user's conversations in memory. sendMessage checks the message, stamps
// it with the sender and time, stores it in its conversation (cmd messages are not stored) and reports
// through the message's status callback. A one-to-one message is also stored, unread, in the receiver's
// conversation with the sender, which the receiver sees once signed in on this client. A sender does
// not get its own messages back, so sent messages reach no listener; messages from other users enter
// through deliverReceivedMessages, which stores them and hands them to the registered listeners.
// Everything runs on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    /** Conversations by id, per user name. */
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String user = client.getCurrentUser();
        int error = 0;
        String reason = null;
        if (user == null) {
            error = EMError.USER_NOT_LOGIN;
            reason = "not logged in";
        } else if (message.direct() != EMMessage.Direct.SEND) {
            error = EMError.MESSAGE_INVALID;
            reason = "a received message can't be sent";
        } else if (message.getTo() == null || message.getTo().isEmpty()) {
            error = EMError.MESSAGE_INVALID;
            reason = "message has no receiver";
        } else if (message.getBody() == null) {
            error = EMError.MESSAGE_INVALID;
            reason = "message has no body";
        } else if (message.getChatType() == EMMessage.ChatType.ChatRoom
                && !client.chatroomManager().isMember(message.getTo(), user)) {
            error = EMError.CHATROOM_NOT_JOINED;
            reason = "not a member of chat room " + message.getTo();
        }
        if (error != 0) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) callback.onError(error, reason);
            return;
        }
        message.setFrom(user);
        message.setMsgTime(System.currentTimeMillis());
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            conversationFor(user, message).appendMessage(message);
            if (message.getChatType() == EMMessage.ChatType.Chat && !user.equals(message.getTo())) {
                EMMessage delivered = receivedCopy(message);
                conversationFor(message.getTo(), delivered).appendMessage(delivered);
            }
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) callback.onSuccess();
    }

    /**
     * Messages other users sent to the current user (create them with EMMessage.createReceiveMessage
     * and set the sender with setFrom). A one-to-one message without a receiver is taken as addressed
     * to the current user; messages for another user, or for a chat room the user is not in, are
     * skipped. The rest are stored (cmd messages are not) and handed to the listeners. Returns how many
     * were delivered; nothing is delivered while nobody is signed in.
     */
    public int deliverReceivedMessages(List<EMMessage> messages) {
        String user = client.getCurrentUser();
        if (user == null) return 0;
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        for (EMMessage message : messages) {
            if (message.direct() != EMMessage.Direct.RECEIVE || message.getBody() == null
                    || message.getFrom() == null || message.getFrom().isEmpty()) {
                throw new IllegalArgumentException("not a received message with a sender and a body: " + message);
            }
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                if (message.getTo() == null) message.setTo(user);
                if (!user.equals(message.getTo())) continue;
            } else if (message.getTo() == null || message.getTo().isEmpty()) {
                throw new IllegalArgumentException("group or chat room message without a target: " + message);
            } else if (message.getChatType() == EMMessage.ChatType.ChatRoom
                    && !client.chatroomManager().isMember(message.getTo(), user)) {
                continue;
            }
            message.setStatus(EMMessage.Status.SUCCESS);
            if (message.getType() == EMMessage.Type.CMD) {
                commands.add(message);
            } else {
                conversationFor(user, message).appendMessage(message);
                received.add(message);
            }
        }
        for (EMMessageListener listener : listeners) {
            if (!received.isEmpty()) listener.onMessageReceived(new ArrayList<>(received));
            if (!commands.isEmpty()) listener.onCmdMessageReceived(new ArrayList<>(commands));
        }
        return received.size() + commands.size();
    }

    /** The current user's conversations by id (a snapshot); empty while nobody is signed in. */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        synchronized (conversationsByUser) {
            Map<String, EMConversation> conversations = user == null ? null : conversationsByUser.get(user);
            return conversations == null ? new LinkedHashMap<>() : new LinkedHashMap<>(conversations);
        }
    }

    public EMConversation getConversation(String id) {
        return getAllConversations().get(id);
    }

    /** Unread messages of the current user's one-to-one and group conversations (chat room traffic is not counted). */
    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** The message as its receiver gets it: unread, from the sender, with the same body, time and attributes. */
    private static EMMessage receivedCopy(EMMessage sent) {
        EMMessage copy = EMMessage.createReceiveMessage(sent.getType());
        copy.addBody(sent.getBody());
        copy.setFrom(sent.getFrom());
        copy.setTo(sent.getTo());
        copy.setChatType(sent.getChatType());
        copy.setMsgTime(sent.getMsgTime());
        copy.copyAttributes(sent);
        copy.setStatus(EMMessage.Status.SUCCESS);
        return copy;
    }

    private EMConversation conversationFor(String user, EMMessage message) {
        String id = message.conversationId();
        synchronized (conversationsByUser) {
            Map<String, EMConversation> conversations = conversationsByUser.get(user);
            if (conversations == null) {
                conversations = new LinkedHashMap<>();
                conversationsByUser.put(user, conversations);
            }
            EMConversation conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id, EMConversation.typeOf(message.getChatType()));
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }
}
