// Stand-in for the Easemob IM SDK's error codes: the codes this in-process stand-in reports through
// EMCallBack / EMValueCallBack.onError. (201 and 206 are the disconnect codes EmHelper reacts to.)
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int MESSAGE_INVALID = 500;
    public static final int CHATROOM_INVALID_ID = 600;
    public static final int CHATROOM_NOT_JOINED = 603;

    private EMError() {
    }
}
