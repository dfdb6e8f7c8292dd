/*
 * Builds a login form of fixed flags, redirect service, theme, channel, dfpToken, device id and
 * app version, posts it to the login URL, and hands the answer to
 * LoginHelperUtils.handlerLoginData. An accepted answer chains to
 * AccountPasswordLoginPresenter.getMemberInfo, which reports to the same observer; a rejected
 * answer, a transport failure or no network goes to the observer directly. Each callback reads the
 * observer field when the answer arrives, so the observer must be set before that.
 */
package com.mivaro.base.login.presenter;

import android.app.Activity;

import com.mivaro.base.login.bean.user.SuningUserBean;
import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.Domain;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.observer.IAccountPasswordLoginObserver;
import com.mivaro.base.login.utils.FpinterfaceUtils;
import com.mivaro.base.login.utils.LoginHelperUtils;

import java.util.HashMap;

/**
 * Logs in with the passport cookies a login web page left behind (TGC, authId): the login form
 * carries no credentials, the cookies do. Success is followed by the member info request, whose
 * answer goes to the observer, as in AccountPasswordLoginPresenter.
 */
public class AutoLoginPresenter implements IAutoLoginPresenter {
    /**
     * May stay null: every callback, and getMemberInfo, checks it first, so with no observer the
     * outcome is dropped.
     */
    private IAccountPasswordLoginObserver iAccountPasswordLoginObserver;

    public void setiAccountPasswordLoginObserver(IAccountPasswordLoginObserver iAccountPasswordLoginObserver) {
        this.iAccountPasswordLoginObserver = iAccountPasswordLoginObserver;
    }

    @Override
    public void accountPasswordLogin(final Activity context) {
        HashMap<String, Object> contents = new HashMap<>();
        contents.put("jsonViewType", "true");
        contents.put("rememberMe", "true");
        contents.put("rememberMeType", "app");
        contents.put("service", Domain.getRedirectUrl().toString());
        contents.put("terminal", "MOBILE");
        contents.put("loginTheme", LoginConfigManage.getInstance().getLoginTheme());
        contents.put("loginChannel", LoginConfigManage.getInstance().getLoginChannel());
        contents.put("dfpToken", FpinterfaceUtils.getInstance().getDfpToken());
        contents.put("deviceId", LoginConfigManage.getInstance().getOldDevicesId());
        contents.put("appVersion", LoginConfigManage.getInstance().getAppVersion());
        HttpHelper.obtain().post(LoginConfigManage.getInstance().getLoginUrl(), null, contents, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                // Passes null as the account, since this form has no typed account, unlike the
                // password login, which passes the entered one.
                SuningUserBean userBean = LoginHelperUtils.handlerLoginData(context, result, null);
                if (userBean != null) {
                    // Reuses the password login's member-info step, so both flows report success
                    // with the member info answer, not the login answer.
                    AccountPasswordLoginPresenter.getMemberInfo(iAccountPasswordLoginObserver);
                } else if (iAccountPasswordLoginObserver != null) {
                    // The observer gets the raw answer text, not a parsed message, when
                    // handlerLoginData rejects it.
                    iAccountPasswordLoginObserver.onFailure(result);
                }
            }

            @Override
            public void onFailed(String errMessage) {
                if (iAccountPasswordLoginObserver != null) {
                    iAccountPasswordLoginObserver.onFailure(errMessage);
                }
            }

            @Override
            public void noNetWork() {
                if (iAccountPasswordLoginObserver != null) {
                    iAccountPasswordLoginObserver.noNetWork();
                }
            }
        });
    }
}
