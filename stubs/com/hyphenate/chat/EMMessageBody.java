// Stand-in for the Easemob IM SDK's EMMessageBody: base of the message bodies (text, custom, cmd).
package com.hyphenate.chat;

public abstract class EMMessageBody {
    abstract EMMessage.Type type();
}
