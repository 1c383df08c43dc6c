// Stand-in for the Easemob IM SDK's EMValueCallBack: a result callback that carries a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
