// Stand-in for the Agora RTM SDK's RtmMessage: a text message, made with RtmClient.createMessage.
package io.agora.rtm;

public class RtmMessage {
    private String text;
    private long serverReceivedTs;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** When the in-process service accepted the message (ms since the epoch); 0 before it is sent. */
    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    void setServerReceivedTs(long serverReceivedTs) {
        this.serverReceivedTs = serverReceivedTs;
    }

    @Override
    public String toString() {
        return "RtmMessage{" + text + "}";
    }
}
