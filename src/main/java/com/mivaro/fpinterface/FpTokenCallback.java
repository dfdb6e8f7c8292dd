/*
 * Fingerprint.getToken posts the token to onSuccess on the main thread.
 */
package com.mivaro.fpinterface;

public interface FpTokenCallback {

    void onSuccess(String token);

    void onFail(String msg);
}
