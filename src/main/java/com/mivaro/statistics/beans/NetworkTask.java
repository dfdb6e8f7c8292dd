package com.mivaro.statistics.beans;

/**
 * A network request the SDK may diagnose: it is checked when it ended with an exception code.
 */
public class NetworkTask {
    private String exceptionCode;

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }
}
