// Stand-in for the Easemob IM SDK's EMCustomMessageBody: the body of a custom message, named by its
// event (its data travels in the message attributes).
package com.hyphenate.chat;

public class EMCustomMessageBody extends EMMessageBody {
    private final String event;

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    public String event() {
        return event;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.CUSTOM;
    }

    @Override
    public String toString() {
        return "custom:\"" + event + "\"";
    }
}
