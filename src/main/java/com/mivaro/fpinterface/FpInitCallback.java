/*
 * Result of DeviceFp.init, delivered on the main thread: fingerprint or failure message.
 */
package com.mivaro.fpinterface;

public interface FpInitCallback {

    void onSuccess(DeviceFpInter fpInter);

    void onFail(String msg);
}
