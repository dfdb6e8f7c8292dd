package com.mivaro.fpinterface;

/**
 * A device fingerprint handed out by DeviceFp.init.
 */
public interface DeviceFpInter {

    /** The fingerprint token. */
    String getToken();

    /** Hands the token to the callback on the main thread (onFail when there is none). */
    void getToken(FpTokenCallback callback);
}
