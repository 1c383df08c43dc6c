// Stand-in for the Easemob IM SDK's EMOptions: options given to EMClient.init. With auto-login on,
// init signs the last user that logged in (and did not log out) back in.
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoLogin = true;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }
}
