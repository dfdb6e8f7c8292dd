/*
 * Logs in by handing off to an external app named by its package. A tap on the login view first
 * fetches an old device id and stores it in LoginConfigManage. It then launches that app's
 * launcher activity with the configured client id under request code 1001. The auth code that
 * comes back is passed to FastLoginPresenter, and a fast-login success finishes this screen with
 * RESULT_OK, a true fast_login_result flag and the mobile number. Request code 1005 forwards an
 * already finished login result the same way.
 */
package com.mivaro.base.login.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.AppManager;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.observer.IFastLoginObserver;
import com.mivaro.base.login.observer.IGetOldDevicesIdObserver;
import com.mivaro.base.login.presenter.FastLoginPresenter;
import com.mivaro.base.login.presenter.GetOldDevicesIdPresenter;
import com.mivaro.base.login.utils.LogX;
import com.mivaro.base.login.utils.ToastUtil;

import java.util.List;

public class LoginByEBuyAppActivity extends BaseActivity {

    private GetOldDevicesIdPresenter getOldDevicesIdPresenter;
    FastLoginPresenter fastLoginPresenter;
    TextView titleRightTextView;
    ImageView titleLeftImageView;
    private TextView snLoginLoginTv;
    TextView protocolTitleTextView;

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        // The login tap shows the progress dialog before the asynchronous device-id request, and
        // every getOldDevicesId observer callback hides it again.
        if (id == R.id.sn_login_title_left_iv) {
            finish();
        } else if (id == R.id.sn_login_protocol_title_tv) {
            gotoPrivacy();
        } else if (id == R.id.sn_login_login_tv) {
            showProgressDialog();
            getOldDevicesIdPresenter.getOldDevicesId();
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.sn_login_activity_fast_ebuy;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        titleLeftImageView = (ImageView) view.findViewById(R.id.sn_login_title_left_iv);
        titleRightTextView = (TextView) view.findViewById(R.id.sn_login_title_right_tv);
        titleRightTextView.setVisibility(View.GONE);
        snLoginLoginTv = (TextView) view.findViewById(R.id.sn_login_login_tv);
        protocolTitleTextView = (TextView) view
                .findViewById(R.id.sn_login_protocol_title_tv);
    }

    @Override
    public void setListener() {
        titleLeftImageView.setOnClickListener(this);
        snLoginLoginTv.setOnClickListener(this);
        protocolTitleTextView.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // getOldDevicesIdPresenter stays null until this runs, and widgetClick calls it without a
        // check.
        addProtocolLine();
        fastLoginPresenter = new FastLoginPresenter();
        getOldDevicesIdPresenter = new GetOldDevicesIdPresenter();
        // The observer fields are initialised at construction, so they already exist when handed
        // to the presenters here.
        getOldDevicesIdPresenter.setIGetOldDevicesIdObserver(iGetOldDevicesIdObserver);
        fastLoginPresenter.setIFastLoginObserver(iFastLoginObserver);
    }

    @Override
    public Context initContext() {
        return this;
    }

    /**
     * 给用户协议加下划线
     */
    private void addProtocolLine() {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.sn_login_haoting_protocol_title));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines from the second character to the one before the last. For a ten-character
        // string the span covers indices 1 to 8 and leaves characters 0 and 9 plain.
        spannableString.setSpan(underlineSpan, 1, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolTitleTextView.setText(spannableString);

    }

    /**
     * Resolves the launcher activity of the given package and starts it for request code 1001,
     * which onActivityResult treats as the auth-code reply.
     */
    private void doStartApplicationWithPackageName(String packagename) {

        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package is not installed, NameNotFoundException leaves this null and nothing is
        // launched. The dialog is already hidden and a failure message is shown.
        if (packageinfo == null) {
            ToastUtil.showMsg(LoginByEBuyAppActivity.this, "登录失败，请重新尝试");
            return;
        }

        // 创建一个loginflagIntent
        Intent loginflagIntent = new Intent(Intent.ACTION_MAIN, null);
        loginflagIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        loginflagIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(loginflagIntent, 0);

        // Only the first launcher activity is used. When the package has none, nothing is started
        // and no message is shown.
        ResolveInfo resolveinfo = resolveinfoList.iterator().hasNext() ? resolveinfoList.iterator().next() : null;

        if (resolveinfo != null) {
            // 启动入口的包名
            String packageName = resolveinfo.activityInfo.packageName;
            // 启动入口的类名
            String className = resolveinfo.activityInfo.name;
            loginflagIntent = new Intent(Intent.ACTION_MAIN);
            loginflagIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            loginflagIntent.setComponent(cn);
            // The launched activity receives the configured client id under the client_id extra.
            loginflagIntent.putExtra("client_id", LoginConfigManage.getInstance().getClientId());
            startActivityForResult(loginflagIntent, 1001);
        }

    }

    IFastLoginObserver iFastLoginObserver = new IFastLoginObserver() {
        @Override
        public void fastLoginSuccess(String mobile) {
            hideProgressDialog();
            Intent intent = new Intent();
            // These two extras, fast_login_result true and the mobile under
            // code_login_result_date, are the same keys the 1005 branch in onActivityResult sets.
            intent.putExtra("fast_login_result", true);
            intent.putExtra("code_login_result_date", mobile);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByEBuyAppActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String error) {
            // A fast-login failure only hides the dialog and logs. No toast is shown, unlike the
            // device-id failure, and the screen stays open.
            hideProgressDialog();
            LogX.e(TAG, error);
        }
    };

    /**
     * 获取旧设备id
     */
    IGetOldDevicesIdObserver iGetOldDevicesIdObserver = new IGetOldDevicesIdObserver() {
        @Override
        public void getOldDevicesSuccess(String deviceId) {
            hideProgressDialog();
            // The device id is stored before the external app is launched, so it is already in
            // LoginConfigManage when the auth code later comes back.
            LoginConfigManage.getInstance().setOldDevicesId(deviceId);
            //拉起易购app
            doStartApplicationWithPackageName("com.mivaro.mobile.ebuy");
        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByEBuyAppActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String error) {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByEBuyAppActivity.this, "登录失败，请重新尝试");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // A cancelled or data-less reply does nothing and leaves the user on this screen with
            // no dialog shown.
            if (resultCode == RESULT_OK && data != null) {
                showProgressDialog();
                // The authCode extra from the external app feeds the fast login, and its observer
                // then finishes this activity on success.
                fastLoginPresenter.fastLogin(this, data.getStringExtra("authCode"));
            }
        } else if (requestCode == 1005) {//登录成功返回结果
            // Passes through another screen's result by copying its code_login_result_date extra
            // into this activity's own RESULT_OK reply.
            if (data != null && resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("fast_login_result", true);
                intent.putExtra("code_login_result_date", data.getExtras().getString("code_login_result_date"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the app's activities through AppManager, then broadcasts the exit action, limited by
     * setPackage to receivers in this app's own package.
     */
    void exitApp() {
        AppManager.getAppManager().AppExit();
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.EXIT_APP");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
