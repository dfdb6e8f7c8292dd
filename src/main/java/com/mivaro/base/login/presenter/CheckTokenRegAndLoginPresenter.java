/*
 * Sends a token to the server for a combined register-and-login check and turns the JSON reply
 * into at most one call on an optional observer. checkTokenRegAndLogin builds the request URL from
 * the configured safe-center URL followed by the encoded member base-info URL, then hands that URL
 * and the token to the model. The model's callback reports success, a verification-needed state, a
 * risk or lock outcome, no network, or a failure message. The observer is read only when the reply
 * arrives, so setting it after the call but before the reply still delivers the outcome.
 */
package com.mivaro.base.login.presenter;

import android.text.TextUtils;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.model.CheckTokenRegAndLoginModel;
import com.mivaro.base.login.model.ICheckTokenRegAndLoginModel;
import com.mivaro.base.login.observer.ICheckTokenRegAndLoginObserver;
import com.mivaro.base.login.utils.LogX;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CheckTokenRegAndLoginPresenter implements ICheckTokenRegAndLoginPresenter {

    private static final String TAG = CheckTokenRegAndLoginPresenter.class.getSimpleName();
    private ICheckTokenRegAndLoginModel iCheckTokenRegAndLoginModel;
    /**
     * Set only through the setter and may stay null; every callback path checks it before use, so
     * with no observer the reply is ignored.
     */
    private ICheckTokenRegAndLoginObserver iCheckTokenRegAndLoginObserver;

    public CheckTokenRegAndLoginPresenter() {
        iCheckTokenRegAndLoginModel = new CheckTokenRegAndLoginModel();
    }

    public void setICheckTokenRegAndLoginObserver(ICheckTokenRegAndLoginObserver iCheckTokenRegAndLoginObserver) {
        this.iCheckTokenRegAndLoginObserver = iCheckTokenRegAndLoginObserver;
    }

    @Override
    public void checkTokenRegAndLogin(String token) {
        StringBuilder burl = new StringBuilder(LoginConfigManage.getInstance().memberBaseInfoUrl());
        String safeCenterUrl = LoginConfigManage.getInstance().getSafeCenterUrl();
        // The one-argument URLEncoder.encode percent-encodes with the platform default charset, so
        // ':' and '/' in the member URL become %3A and %2F and the whole URL can be appended as
        // one value to the safe-center URL.
        String memberBaseUrl = URLEncoder.encode(burl.toString());

        // The two URLs are joined by plain concatenation with nothing added between them, so any
        // separator has to come from the configured safe-center URL.
        iCheckTokenRegAndLoginModel.checkTokenRegAndLogin(safeCenterUrl + memberBaseUrl, token, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                // An empty or null reply cannot be parsed, so it is reported with the fixed
                // generic retry message.
                if (TextUtils.isEmpty(result)) {
                    if (iCheckTokenRegAndLoginObserver != null) {
                        iCheckTokenRegAndLoginObserver.onFailure("系统返回错误，请重试");
                    }
                } else {
                    try {
                        JSONObject jObject = new JSONObject(result);
                        // Checks run in a fixed order: a true success flag wins, then a code
                        // field, then an errorCode field, so a reply holding both code and
                        // errorCode is judged only by code; e.g.
                        // {"success":false,"code":"SLR_ERR_0003"} skips the success branch and
                        // ends in accountIsVerfication.
                        if (jObject.has("success") && jObject.optBoolean("success")) {//验证成功的回调
                            if (iCheckTokenRegAndLoginObserver != null) {
                                iCheckTokenRegAndLoginObserver.checkTokenRegAndLoginSuccess();
                            }
                        } else if (jObject.has("code")) {
                            // These three codes are compared case-sensitively and all lead to
                            // accountIsVerfication; any other code shows the server's msg field,
                            // or the generic message when msg is absent.
                            if ("SLR_ERR_0002".equals(jObject.optString("code"))
                                    || "SLR_ERR_0003".equals(jObject.optString("code"))
                                    || "SLR_ERR_0014".equals(jObject.optString("code"))) {
                                if (iCheckTokenRegAndLoginObserver != null) {
                                    iCheckTokenRegAndLoginObserver.accountIsVerfication();
                                }
                            } else {//系统返回错误
                                if (iCheckTokenRegAndLoginObserver != null) {
                                    iCheckTokenRegAndLoginObserver.onFailure(jObject.optString("msg", "系统返回错误，请重试"));
                                }
                            }
                        } else if (jObject.has("errorCode")) {
                            if (iCheckTokenRegAndLoginObserver != null) {
                                // errorCode values are matched ignoring case, so "HIGHRISKACCOUNT"
                                // also reaches highRisk; snapshotId is read with optString, so a
                                // reply without it passes an empty string.
                                if ("highRiskAccount".equalsIgnoreCase(jObject.optString("errorCode"))//高风险账户
                                        || "suspectedHighRiskAccount".equalsIgnoreCase(jObject.optString("errorCode"))) {//疑似高风险账户
                                    iCheckTokenRegAndLoginObserver.highRisk(jObject.optString("snapshotId"));
                                } else if ("maliciousRegister".equalsIgnoreCase(jObject.optString("errorCode"))) {//恶意注册
                                    iCheckTokenRegAndLoginObserver.maliciousRegister(jObject.optString("snapshotId"));
                                } else if ("suspiciousLogin".equalsIgnoreCase(jObject.optString("errorCode"))) {//可疑登录
                                    iCheckTokenRegAndLoginObserver.loginProtocol(jObject.optString("snapshotId"));
                                } else if ("lockedByManual".equalsIgnoreCase(jObject.optString("errorCode"))) {//人工封杀
                                    // Unlike the other risk outcomes, a manual lock passes no
                                    // snapshot id.
                                    iCheckTokenRegAndLoginObserver.accountIsLocked();
                                } else {//系统返回错误
                                    iCheckTokenRegAndLoginObserver.onFailure("系统返回错误，请重试");
                                }
                            }
                        } else {//系统返回错误
                            if (iCheckTokenRegAndLoginObserver != null) {
                                iCheckTokenRegAndLoginObserver.onFailure("系统返回错误，请重试");
                            }
                        }
                    } catch (Exception e) {
                        if (iCheckTokenRegAndLoginObserver != null) {
                            iCheckTokenRegAndLoginObserver.onFailure("系统返回错误，请重试");
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // Transport failures are logged and forwarded with the model's message unchanged,
                // while reply errors may be replaced by the generic text.
                LogX.e(TAG, "errorMessage=====" + errorMessage);
                if (iCheckTokenRegAndLoginObserver != null) {
                    iCheckTokenRegAndLoginObserver.onFailure(errorMessage);
                }
            }

            @Override
            public void noNetWork() {
                if (iCheckTokenRegAndLoginObserver != null) {
                    iCheckTokenRegAndLoginObserver.noNetWork();
                }
            }
        });
    }
}
