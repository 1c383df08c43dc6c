// Stand-in for the Easemob IM SDK's EMMessage (the SDK needs its native libraries and the Easemob
// server). A message with one body, addressing, attributes and a send status; sent and received
// through the in-process EMChatManager.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each message gets an id from the current time and a process-wide counter and starts in CREATE
 * status; only createReceiveMessage marks it unread, and conversationId picks the peer by
 * direction for one-to-one chat.
 */
public class EMMessage {
    /**
     * Only text, command and custom types exist in this stub; the SDK's Type also covers image,
     * voice, video, location and file messages.
     */
    public enum Type { TXT, CMD, CUSTOM }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Type type;
    private final Direct direct;
    private final String msgId;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private EMMessageBody body;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private long msgTime;
    private volatile Status status = Status.CREATE;
    private volatile boolean unread;
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    /** A message as it arrives from another user; hand it to EMChatManager.deliverReceivedMessages. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    /** The body must match the message type (a TXT message takes an EMTextMessageBody, and so on). */
    public void addBody(EMMessageBody body) {
        if (body != null && body.type() != type) {
            throw new IllegalArgumentException("a " + type + " message can't take a " + body.type() + " body");
        }
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The id of the conversation this message belongs to: the peer for one-to-one chat, else the group or room. */
    public String conversationId() {
        if (chatType == ChatType.Chat) {
            return direct == Direct.SEND ? to : from;
        }
        return to;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    /**
     * Only string and JSONObject attributes can be set in this stub, while the SDK also takes int,
     * long, boolean and JSONArray values.
     */
    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof String) return (String) value;
        throw missing(key, "string");
    }

    public synchronized JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) return (JSONObject) value;
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw missing(key, "JSON object");
            }
        }
        throw missing(key, "JSON object");
    }

    synchronized void copyAttributes(EMMessage from) {
        attributes.putAll(from.ext());
    }

    /** A copy of the attributes (the "ext" map of the message). */
    public synchronized Map<String, Object> ext() {
        return new LinkedHashMap<>(attributes);
    }

    private HyphenateException missing(String key, String kind) {
        return new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a " + kind + " in message " + msgId);
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + " " + type + " " + chatType + " " + from + "->" + to + " " + body + " " + status + "}";
    }
}
