/*
 * Callback that receives chat-room custom messages along with their event name.
 */
package com.valtemex.melody.im.em;

import com.hyphenate.chat.EMMessage;

public interface OnCustomMsgReceiveListener {
    void onReceiveMsg(String customEvent, EMMessage message);
}
