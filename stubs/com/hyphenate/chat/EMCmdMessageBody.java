// Stand-in for the Easemob IM SDK's EMCmdMessageBody: the body of a command message (an action name;
// its data travels in the message attributes, EMMessage.ext()).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.CMD;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
