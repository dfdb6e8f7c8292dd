// Stand-in for the MSA device-identifier SDK (MdidSdkHelper): a phone with no MSA identifier service.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /**
     * This host has no identifier service: the listener hears "not supported" and the device code
     * is returned.
     */
    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
