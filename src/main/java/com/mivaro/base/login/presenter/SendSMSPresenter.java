/*
 * Asks the model to send an SMS and relays the result to an ISendSMSObserver. A response is parsed
 * with Gson into a SendSMSBean for sendSMSSuccess. Parse errors and reported failures map to
 * onFailure, and no-network signals map to noNetWork. The observer field is read when each
 * callback runs, so it must be set before the request completes.
 */
package com.mivaro.base.login.presenter;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.SendSMSBean;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.model.ISendSMSModel;
import com.mivaro.base.login.model.SendSMSModel;
import com.mivaro.base.login.observer.ISendSMSObserver;
import com.mivaro.base.login.utils.LogX;

public class SendSMSPresenter implements ISendSMSPresenter {
    private static final String TAG = "SendSMSPresenter";
    private ISendSMSModel iSendSMSModel = new SendSMSModel();
    private ISendSMSObserver iSendSMSObserver;

    public void setIGetOldDevicesIdObserver(ISendSMSObserver SendSMSObserver) {
        this.iSendSMSObserver = SendSMSObserver;
    }

    @Override
    public void sendSMS(String account, String password, String message, String verifyKey, String randomStr) {
        iSendSMSModel.sendSMS(account, password, verifyKey, message, randomStr, new ICallBack() {
            @Override
            public void onSuccess(String response) {
                LogX.e(TAG, "response=====" + response);
                // An exception from parsing or from sendSMSSuccess itself lands in the catch and
                // is reported as onFailure with the exception text.
                try {
                    SendSMSBean sendSMSBean = new Gson().fromJson(response, SendSMSBean.class);
                    // A success with no observer is logged, unlike the other outcomes, which are
                    // silently dropped when no observer is set.
                    if (iSendSMSObserver != null) {
                        iSendSMSObserver.sendSMSSuccess(sendSMSBean);
                    } else {
                        LogX.e(TAG, "no observer set for send result");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (iSendSMSObserver != null) {
                        iSendSMSObserver.onFailure(e.toString());
                    }
                }
            }

            @Override
            public void onFailed(String s) {
                if (iSendSMSObserver != null) {
                    iSendSMSObserver.onFailure(s);
                }
            }

            @Override
            public void noNetWork() {
                if (iSendSMSObserver != null) {
                    iSendSMSObserver.noNetWork();
                }
            }
        });
    }

}
