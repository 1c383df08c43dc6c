// Stand-in for the Agora RTM SDK's status codes: the connection states and change reasons the
// in-process RtmClient reports, and the error codes its calls fail with.
package io.agora.rtm;

public class RtmStatusCode {
    private RtmStatusCode() {
    }

    public interface ConnectionState {
        int CONNECTION_STATE_DISCONNECTED = 1;
        int CONNECTION_STATE_CONNECTED = 3;
        int CONNECTION_STATE_ABORTED = 5;
    }

    public interface ConnectionChangeReason {
        int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
        int CONNECTION_CHANGE_REASON_LOGOUT = 6;
        int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 8;
    }

    /** Error codes of this stand-in. */
    public interface Error {
        int INVALID_ARGUMENT = 2;
        int NOT_LOGGED_IN = 101;
        int ALREADY_LOGGED_IN = 8;
        int NOT_IN_CHANNEL = 102;
        int ALREADY_IN_CHANNEL = 103;
        int CHANNEL_RELEASED = 104;
    }
}
