// Stand-in for the Agora RTM SDK's ResultCallback (the SDK needs its native libraries and Agora's
// servers): the outcome of an RTM call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
