// Stand-in for Easemob EaseUI's OnEaseMessageReceived: told of the chat messages the client receives.
package com.hyphenate.easeui.modules.conversation;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface OnEaseMessageReceived {
    void processMessage(List<EMMessage> messages);
}
