package app.api;

/**
 * Codes of the server's answer envelope (BaseResp.code).
 */
public enum ResultCode {
    SUCCESS(0);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
