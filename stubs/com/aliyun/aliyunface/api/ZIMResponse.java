// Stand-in for Aliyun face verification's ZIMResponse: the outcome of ZIMFacade.verify. code 1000 means
// verified; this stand-in never gives it.
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    /** The service could not run the verification. */
    public static final int CODE_NOT_AVAILABLE = 1001;

    public int code;
    public String reason;

    public ZIMResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ZIMResponse{" + code + ", " + reason + "}";
    }
}
