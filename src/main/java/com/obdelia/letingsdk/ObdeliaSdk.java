/*
 * Singleton entry point that prepares preference storage and then hands app credentials, uid and a
 * result callback to AuthManager. init's outcome arrives only through the BooleanCallback. Play
 * URL requests and release are forwarded to AuthManager, and release also drops this object's
 * context and player references.
 */
package com.obdelia.letingsdk;

import android.content.Context;

import com.obdelia.letingsdk.helper.CommonDefine;
import com.obdelia.letingsdk.helper.PreferenceHelper;
import com.obdelia.letingsdk.helper.auth.AuthManager;
import com.obdelia.letingsdk.helper.play.PlayManager;

public class ObdeliaSdk {

    private Context context = null;
    private PlayManager player = null;
    private static ObdeliaSdk instance;

    public static ObdeliaSdk getInstance() {
        if(instance == null)
            instance = new ObdeliaSdk();
        return instance;
    }

    private ObdeliaSdk() {
    }

    public void init(Context context, final String obdeliaAppid, String obdeliaAppSec, String uid, CommonDefine.BooleanCallback callback) {
        this.context = context;
        // Preferences must be ready before AuthManager.init, which reads the stored "obdelia_uid"
        // when no uid is given.
        PreferenceHelper.getInstance().init(context);
        AuthManager.getInstance().init(context, obdeliaAppid, obdeliaAppSec, uid, callback);
    }

    public void release() {
        AuthManager.getInstance().release();
        this.context = null;
        this.player = null;
    }

    /**
     * Returns false only when HttpClient2 refuses the request. The URL itself arrives later
     * through responseCallback together with its state and requestId.
     */
    public boolean requestPlayUrl(String streamId, CommonDefine.ResultCallback responseCallback){
        return AuthManager.getInstance().requestPlayUrl(streamId, responseCallback);
    }


}
