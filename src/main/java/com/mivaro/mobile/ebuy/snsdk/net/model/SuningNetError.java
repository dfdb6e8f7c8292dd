package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * A failed request. errorType tells the kind: 1 the server answered with an error status, 2 the
 * answer could not be parsed, 3 the user is not logged in (401/403), 4 no network or the
 * connection failed, 5 timeout.
 */
public class SuningNetError extends Exception {

    public static final int ERROR_SERVER = 1;
    public static final int ERROR_PARSE = 2;
    public static final int ERROR_NEED_LOGON = 3;
    public static final int ERROR_NETWORK = 4;
    public static final int ERROR_TIMEOUT = 5;

    public int errorType;
    /** HTTP status of the answer, 0 when there was none */
    public int statusCode;

    public SuningNetError(int errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public SuningNetError(int errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "SuningNetError{errorType=" + errorType + ", statusCode=" + statusCode + ", message=" + getMessage() + "}";
    }
}
