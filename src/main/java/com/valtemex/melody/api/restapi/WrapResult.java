package com.valtemex.melody.api.restapi;

/**
 * Outcome of one request: either the result (which may be null even on success) or the
 * exception that describes the failure. A result may carry one extra value given by the caller,
 * and a paged request marks whether it was a pull to refresh.
 */
public class WrapResult<T> {
    private T result;
    private Object any;
    private RequestException exception;
    private boolean isPull;

    public WrapResult(T result) {
        this.result = result;
    }

    public WrapResult(T result, Object any) {
        this.result = result;
        this.any = any;
    }

    public WrapResult(RequestException exception) {
        this.exception = exception;
    }

    /**
     * A result is a success exactly when it carries no exception.
     */
    public boolean isSuccess() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Object getAny() {
        return any;
    }

    public RequestException getException() {
        return exception;
    }

    public boolean isPull() {
        return isPull;
    }

    public void setIsPull(boolean isPull) {
        this.isPull = isPull;
    }
}
