// Stand-in for the app's API server (part of it): a failed call. The server answers it with the HTTP
// status given here and the envelope {code, msg}, which the app's CustomCallAdapterFactory reads from
// the error body.
package com.valtemex.melody.apiserver;

public class ApiError extends Exception {
    public final int httpStatus;
    public final int code;

    public ApiError(int httpStatus, int code, String msg) {
        super(msg);
        this.httpStatus = httpStatus;
        this.code = code;
    }

    /** A business failure: HTTP 200 with a non-zero envelope code. */
    public static ApiError fail(int code, String msg) {
        return new ApiError(200, code, msg);
    }

    public static ApiError badRequest(String msg) {
        return new ApiError(400, ApiServer.BAD_REQUEST, msg);
    }

    public static ApiError notFound(String msg) {
        return fail(ApiServer.NOT_FOUND, msg);
    }

    public static ApiError forbidden(String msg) {
        return fail(ApiServer.FORBIDDEN, msg);
    }

    public static ApiError conflict(String msg) {
        return fail(ApiServer.CONFLICT, msg);
    }
}
