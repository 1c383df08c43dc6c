/*
 * Collects integer status codes for API requests, and an Error enum that maps a code to a message
 * resource id.
 */
package com.valtemex.melody.api.restapi;

public class ErrorCode {
    public static final int UNKNOWN_ERROR = -9999;
    public static final int EM_REQUEST_ERROR =-9998 ;


    public static final int TOKEN_ERROR = 401000;
    public static final int TOKEN_ILLEGAL = 401001;
    public static final int TOKEN_TIMEOUT = 401002;
    public static final int TOKEN_ABANDON = 401003;

    public static final int ACCESS_TOKEN_ERROR = 402010;
    public static final int ACCESS_TOKEN_ILLEGAL = 402011;
    public static final int ACCESS_TOKEN_TIMEOUT = 402012;

    public static final int INVITATION_CODE_ERROR = 402020;
    public static final int INVITATION_CODE_ILLEGAL = 402012;
    public static final int INVITATION_CODE_TIMEOUT = 402012;

    public static final int REQUEST_REACH_TIME=402030;

    /**
     * A gift or purchase needs more coins than the user has.
     */
    public static final int NOT_ENOUGH_COIN = 402050;

    //关注失败
    public static final int FOLLOW_FAIL =403010;


    public enum Error {
        UNKNOWN_ERROR(ErrorCode.UNKNOWN_ERROR,0),
        ;

        private int messageId;
        private int code;

        Error(int errorCode, int messageId) {
            this.code=errorCode;
            this.messageId = messageId;
        }

        public int getMessageId() {
            return this.messageId;
        }

        /**
         * Scans every constant for an equal code and falls back to UNKNOWN_ERROR; with
         * UNKNOWN_ERROR the only constant, any code, say 401000, returns it and getMessageId gives
         * 0.
         */
        public static Error parseMessage(int code) {
            for (Error error : Error.values()) {
                if (error.code == code)
                    return error;
            }
            return UNKNOWN_ERROR;
        }
    }


}
