// Stand-in for the Agora RTM SDK's RtmClientListener: connection changes of an RtmClient (codes in
// RtmStatusCode).
package io.agora.rtm;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);
}
