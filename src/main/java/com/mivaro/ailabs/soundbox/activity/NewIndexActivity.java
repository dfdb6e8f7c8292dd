/*
 * Decides at startup whether the user counts as logged in and reports the answer through
 * onGetLoginStatus, which comes from InitialActivity. checkLogin asks FingerprintUtil for a new
 * and an old token and passes both to LoginTask. LoginTask's reply comes back as a Message on
 * mHandler and is handled by callback. A network error at either stage falls back to
 * handleLoginedStatusFromLocal. Any other failure calls LogoutHelper.logout(false) and reports
 * false.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.mivaro.aiheadset.activity.InitialActivity;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.commonlib.auth.LogoutHelper;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.utils.FingerprintUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.loginmodule.activity.SuningLoginHelper;
import com.mivaro.ailabs.soundbox.loginmodule.task.LoginTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewIndexActivity extends InitialActivity {

    private static final String TAG = NewIndexActivity.class.getSimpleName();
    private Activity mActivity;
    private WeakHandler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogX.d(TAG, "onCreate");
        mActivity = this;
        // callback is a field initializer, so it has already been assigned when onCreate runs and
        // the handler never wraps null. LoginTask is later built with this handler, so checkLogin
        // relies on onCreate having set it.
        mHandler = new WeakHandler<>(this.callback);
        ViewUtils.setStatusBarTranslucent(mActivity);
    }

    @Override
    protected void checkLogin() {
        LogUtils.debug("checkLogin");
        // Without a stored auto-login the token lookup is skipped and the result is reported as
        // not logged in right away.
        if (LoginAuthBindHelper.getInstance().isCanAutonLogin()) {
            LogX.d(TAG, "is can login");
            // The token lookup has three outcomes. Success goes on to the server check. An
            // explicit failure logs out. A network error trusts the locally stored login state
            // instead.
            FingerprintUtil.getInstance().getToken(new FingerprintUtil.TokenCallBack() {
                @Override
                public void onSuccessNewAndOldToken(String strReportToken, String strOldToken) {
                    //将当前设备和旧设备的token传递给服务器，进行验证
                    LoginTask logintask = new LoginTask(mHandler);
                    logintask.sendAutoLoginReuest(strReportToken, strOldToken);
                }

                @Override
                public void onFail() {
                    LogoutHelper.logout(false);
                    onGetLoginStatus(false);
                }

                @Override
                public void onNetworkError() {
                    LogUtils.debug("旧设备指纹network error");
                    handleLoginedStatusFromLocal();
                }
            });
        } else {
            LogX.d(TAG, "has no login");
            onGetLoginStatus(false);
        }
    }

    /**
     * Handles LoginTask's replies. Code 1000 only logs the payload. CODE_SUCCESS hands the payload
     * to SuningLoginHelper. CODE_ERROR checks the error kind. Any other code is ignored.
     */
    private WeakHandler.Callback callback = msg -> {
        Object obj = msg.obj;
        switch (msg.what) {
            case 1000:
                LogX.d(TAG, obj.toString());
                break;
            case LoginTask.CODE_SUCCESS:
                // handlerLoginData returns whether the server data was accepted. Only true counts
                // as logged in; false clears the session and reports not logged in.
                if (SuningLoginHelper.handlerLoginData(obj, NewIndexActivity.this, "",
                        2)) {
                    onGetLoginStatus(true);
                } else {
                    LogoutHelper.logout(false);
                    onGetLoginStatus(false);
                }
                break;
            case LoginTask.CODE_ERROR:
                // Only an OkHttpException with code NETWORK_ERROR falls back to the local login
                // state; any other payload, including null, logs out.
                if (obj instanceof OkHttpException && ((OkHttpException) obj).getEcode() == CommonOkHttpClient.NETWORK_ERROR) {
                    //网络问题，直接根据本地旧token登陆
                    LogUtils.debug("LoginTask network error");
                    handleLoginedStatusFromLocal();
                } else {
                    LogoutHelper.logout(false);
                    onGetLoginStatus(false);
                }
                break;
        }
    };

    /**
     * Runs on the main thread for each BaiduUserInfo event; the payload is only logged, never
     * used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBaiduUserId(BaiduUserInfo info) {
        LogX.i(TAG, "onGetBaiduUserId");
    }

}
