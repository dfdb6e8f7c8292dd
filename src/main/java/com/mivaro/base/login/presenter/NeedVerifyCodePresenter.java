/*
 * Passes a user name to the model's need-verify-code request and reports the answer to an observer
 * set with the setter. The callback logs the raw response, parses it with Gson into a
 * NeedVerifyCodeBean and passes that bean to needVerifyCodeSuccess, leaving any decision to the
 * observer. Transport errors and the no-network case are forwarded as they arrive.
 */
package com.mivaro.base.login.presenter;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.NeedVerifyCodeBean;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.model.INeedVerifyCodeModel;
import com.mivaro.base.login.model.NeedVerifyCodeModel;
import com.mivaro.base.login.observer.INeedVerifyCodeObserver;
import com.mivaro.base.login.utils.LogX;

public class NeedVerifyCodePresenter implements INeedVerifyCodePresenter {

    private static final String TAG = NeedVerifyCodePresenter.class.getSimpleName();
    private INeedVerifyCodeModel iNeedVerifyCodeModel;
    /**
     * Set only through the setter and may stay null; each callback checks it before use, so a
     * reply that arrives with no observer is logged and then dropped.
     */
    private INeedVerifyCodeObserver iNeedVerifyCodeObserver;

    public NeedVerifyCodePresenter() {
        iNeedVerifyCodeModel = new NeedVerifyCodeModel();
    }

    public void setINeedVerifyCodeObserver(INeedVerifyCodeObserver iNeedVerifyCodeObserver) {
        this.iNeedVerifyCodeObserver = iNeedVerifyCodeObserver;
    }

    @Override
    public void needVerifyCode(String uname) {
        iNeedVerifyCodeModel.getNeedVerifyCode(uname, new ICallBack() {
            @Override
            public void onSuccess(String response) {

                LogX.e(TAG, "needVerifyCode RESULT = " + response);
                try {
                    // A response Gson cannot parse is printed and reported to the observer
                    // as a failure. An empty response passes a null bean to
                    // needVerifyCodeSuccess.
                    NeedVerifyCodeBean needVerifyCodeBean = new Gson().fromJson(response, NeedVerifyCodeBean.class);
                    if (iNeedVerifyCodeObserver != null) {
                        // The bean's fields are not inspected here, so every reply Gson parses is
                        // reported as success, whatever it says.
                        iNeedVerifyCodeObserver.needVerifyCodeSuccess(needVerifyCodeBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (iNeedVerifyCodeObserver != null) {
                        iNeedVerifyCodeObserver.onFailure(e.toString());
                    }
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                if (iNeedVerifyCodeObserver != null) {
                    iNeedVerifyCodeObserver.onFailure(errorMessage);
                }
            }

            @Override
            public void noNetWork() {
                if (iNeedVerifyCodeObserver != null) {
                    iNeedVerifyCodeObserver.noNetWork();
                }
            }
        });
    }
}
