/*
 * Performs a fast login by signing an authorization code and sending it to the redirect URL
 * through the model. fastLogin concatenates the client id, client secret and code with no
 * separator, signs that string with the configured public key, and stops early if signing throws.
 * A reply whose numeric code is 0 goes to fastLoginSuccess with the raw JSON; any other reply is
 * first handed with the activity to LoginHelperUtils.handlerLoginData and then reported as a
 * failure.
 */
package com.mivaro.base.login.presenter;

import android.app.Activity;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.Domain;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.model.FastLoginModel;
import com.mivaro.base.login.model.IFastLoginModel;
import com.mivaro.base.login.observer.IFastLoginObserver;
import com.mivaro.base.login.utils.LogX;
import com.mivaro.base.login.utils.LoginHelperUtils;
import com.mivaro.base.login.utils.SNEncryptionUtil;

import org.json.JSONObject;

public class FastLoginPresenter implements IFastLoginPresenter {

    private static final String TAG = FastLoginPresenter.class.getSimpleName();
    private IFastLoginModel fastLoginModel;
    private IFastLoginObserver iFastLoginObserver;

    public FastLoginPresenter() {
        fastLoginModel = new FastLoginModel();
    }

    public void setIFastLoginObserver(IFastLoginObserver iFastLoginObserver) {
        this.iFastLoginObserver = iFastLoginObserver;
    }

    @Override
    public void fastLogin(final Activity context, String code) {
        final StringBuilder sourceSignString = new StringBuilder();
        // Example: client id "id", secret "s" and code "c" give the source string "idsc"; a
        // different order or added separators would give a different signed input.
        sourceSignString.append(LoginConfigManage.getInstance().getClientId())
                .append(LoginConfigManage.getInstance().getClientSecret())
                .append(code);
        String sign = "";
        StringBuilder redirectUrl;
        // If signing throws, the trace is printed, the observer is told and no request goes out.
        try {
            sign = SNEncryptionUtil.signRSA(sourceSignString.toString(), LoginConfigManage.getInstance().getEbuyPubKey());
        } catch (Exception e) {
            e.printStackTrace();
            if (iFastLoginObserver != null) {
                iFastLoginObserver.onFailure(e.toString());
            }
            return;
        }
        // The redirect URL is fetched only after signing succeeds, and the same code is sent
        // alongside its signature.
        redirectUrl = Domain.getRedirectUrl();
        fastLoginModel.fastLogin(redirectUrl.toString(), code, sign, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                LogX.e(TAG, "检测是否授权成功===" + result);
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(result);
                    if (jObject.has("code")) {
                        // A code that is not a number falls back to -1, so such a reply counts
                        // as failure.
                        if (jObject.optInt("code", -1) == 0) {
                            // Success receives the full raw reply, not a parsed object.
                            iFastLoginObserver.fastLoginSuccess(result);
                        } else {
                            // Both failure branches give the reply to handlerLoginData with the
                            // activity and a null third argument before calling onFailure, so an
                            // exception thrown there skips onFailure(result) and reports
                            // e.toString() instead.
                            LoginHelperUtils.handlerLoginData(context, result, null);
                            iFastLoginObserver.onFailure(result);
                        }
                    } else {
                        LoginHelperUtils.handlerLoginData(context, result, null);
                        iFastLoginObserver.onFailure(result);
                    }
                } catch (Exception e) {
                    iFastLoginObserver.onFailure(e.toString());
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                if (iFastLoginObserver != null) {
                    iFastLoginObserver.onFailure(errorMessage);
                }
            }

            @Override
            public void noNetWork() {
                if (iFastLoginObserver != null) {
                    iFastLoginObserver.noNetWork();
                }
            }
        });

    }
}
