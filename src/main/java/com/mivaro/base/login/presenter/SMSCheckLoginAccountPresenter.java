/*
 * Sends an SMS-code login-account check through the model and turns the model's callback into
 * observer calls. A successful response is parsed with Gson into an SMSCheckLoginAccountBean and
 * passed to checkLoginAccountSuccess. A parse exception, a reported failure or a no-network signal
 * each goes to the matching observer method. The observer is read only when a callback runs, so it
 * must be set before the request completes or the outcome is dropped.
 */
package com.mivaro.base.login.presenter;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.SMSCheckLoginAccountBean;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.model.ISMSCheckLoginAccountModel;
import com.mivaro.base.login.model.SMSCheckLoginAccountModel;
import com.mivaro.base.login.observer.ISMSCheckLoginAccountObserver;
import com.mivaro.base.login.utils.LogX;

public class SMSCheckLoginAccountPresenter implements ISMSCheckLoginAccountPresenter {
    private static final String TAG = SendSMSPresenter.class.getSimpleName();
    private ISMSCheckLoginAccountModel ismsCheckLoginAccountModel = new SMSCheckLoginAccountModel();
    private ISMSCheckLoginAccountObserver ismsCheckLoginAccountObserver;

    /**
     * Stores the observer that receives every checkLoginAccount outcome. Each callback checks it
     * for null, so an unset observer makes all outcomes silent.
     */
    public void setIGetOldDevicesIdObserver(ISMSCheckLoginAccountObserver ismsCheckLoginAccountObserver) {
        this.ismsCheckLoginAccountObserver = ismsCheckLoginAccountObserver;
    }

    @Override
    public void checkLoginAccount(String account, String code, String logonId, String password, String eName, String verifyKey) {
        ismsCheckLoginAccountModel.checkLoginAccount(account, code, logonId, eName, password, verifyKey, new ICallBack() {
            @Override
            public void onSuccess(String response) {
                LogX.e(TAG, "checkLoginAccount result==" + response);
                // An exception from parsing, or one thrown by the observer's success handler, is
                // caught here and reported through onFailure with the exception's toString as the
                // message.
                try {
                    SMSCheckLoginAccountBean ismsCheckLoginAccountBean = new Gson().fromJson(response, SMSCheckLoginAccountBean.class);
                    if (ismsCheckLoginAccountObserver != null) {
                        ismsCheckLoginAccountObserver.checkLoginAccountSuccess(ismsCheckLoginAccountBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ismsCheckLoginAccountObserver != null) {
                        ismsCheckLoginAccountObserver.onFailure(e.toString());
                    }
                }
            }

            @Override
            public void onFailed(String s) {
                if (ismsCheckLoginAccountObserver != null) {
                    ismsCheckLoginAccountObserver.onFailure(s);
                }
            }

            @Override
            public void noNetWork() {
                if (ismsCheckLoginAccountObserver != null) {
                    ismsCheckLoginAccountObserver.noNetWork();
                }
            }
        });

    }
}
