// Stand-in for the Easemob IM SDK's EMConnectionListener: told when the in-process chat client
// connects (after a login) and disconnects.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
