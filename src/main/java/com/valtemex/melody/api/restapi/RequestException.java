/*
 * An exception type that carries a numeric request error code and reports it through the inherited
 * getErrorCode.
 */
package com.valtemex.melody.api.restapi;

import com.hyphenate.exceptions.HyphenateException;

public class RequestException extends HyphenateException {
    /**
     * Stays -1 unless the (int, String) constructor sets it.
     */
    public int errorCode = -1;
    public RequestException() {
    }

    public RequestException(int code, String detailMessage) {
        super(detailMessage);
        errorCode = code;
    }

    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
