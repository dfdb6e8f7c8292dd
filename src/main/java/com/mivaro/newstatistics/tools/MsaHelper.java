package com.mivaro.newstatistics.tools;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the MSA SDK for the device's advertising identifiers and hands them to the callback.
 */
public final class MsaHelper implements IIdentifierListener {

    public interface IdsCallback {
        void onIdsResult(boolean supported, String oaid, String vaid, String aaid);
    }

    private final IdsCallback callback;

    public MsaHelper(IdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the SDK's code: 0 when the request started, else the reason it could not.
     */
    public int init(Context context) {
        try {
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Throwable e) {
            LogUtil.d("MsaHelper", e.toString(), e);
            return -1;
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (callback == null) {
            return;
        }
        if (!isSupport || supplier == null) {
            callback.onIdsResult(false, "", "", "");
            return;
        }
        callback.onIdsResult(true, supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
    }
}
