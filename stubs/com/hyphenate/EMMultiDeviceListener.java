// Stand-in for the Easemob IM SDK's EMMultiDeviceListener. The in-process client is the only device of
// its user, so no multi-device event is ever raised; listeners are only kept.
package com.hyphenate;

import java.util.List;

public interface EMMultiDeviceListener {
    void onContactEvent(int event, String target, String ext);

    void onGroupEvent(int event, String target, List<String> usernames);
}
