/*
 * Adapts EMCallBack so that subclasses must handle a success that carries the message; the
 * inherited success and error methods are deprecated no-ops.
 */
package com.valtemex.melody.im.em;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

public abstract class OnMsgCallBack implements EMCallBack {

    @Override
    @Deprecated
    public void onSuccess() {
    }

    public abstract void onSuccess(EMMessage message);

    @Deprecated
    @Override
    public void onError(int code, String error) {

    }

    public void onError(String messageId, int code, String error) {

    }

    @Override
    public void onProgress(int progress, String status) {

    }

}
