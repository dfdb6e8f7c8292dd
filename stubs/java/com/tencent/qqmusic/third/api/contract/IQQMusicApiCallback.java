// Stand-in for the music app's API result callback (com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback, an AIDL interface; in-process binder only).
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicApiCallback extends IInterface {

    void onReturn(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApiCallback {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicApiCallback asInterface(IBinder binder) {
            // A remote binder gives null here, unlike a generated AIDL stub, which returns a
            // proxy.
            return binder == null ? null : (IQQMusicApiCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
