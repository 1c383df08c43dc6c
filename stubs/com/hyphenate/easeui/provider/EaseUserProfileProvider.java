// Stand-in for Easemob EaseUI's EaseUserProfileProvider: the app's lookup of a chat user's profile.
package com.hyphenate.easeui.provider;

import com.hyphenate.easeui.domain.EaseUser;

public interface EaseUserProfileProvider {
    EaseUser getUser(String username);
}
