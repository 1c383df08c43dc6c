// Stand-in for the Easemob IM SDK's EMCallBack (the SDK needs its native libraries and the Easemob server,
// which this machine lacks). Result callback of login, logout and message sending.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
