package com.mivaro.base.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.manage.Domain;
import com.mivaro.base.login.ui.activity.WebViewActivity;
import com.mivaro.mobile.login.commonlib.base.BaseProgessDialog;

/**
 * Base of the login screens. onCreate hands the intent's extras to initParms, shows bindView()
 * (or bindLayout() when that is null), then runs initView, setListener and doBusiness in that
 * order. Clicks on views that use this activity as their listener go to widgetClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public String TAG = getClass().getSimpleName();

    private View mContextView;
    private BaseProgessDialog mProgressDialog;

    public abstract View bindView();

    public abstract int bindLayout();

    public abstract Context initContext();

    public abstract void initParms(Bundle parms);

    public abstract void initView(View view);

    public abstract void setListener();

    public abstract void widgetClick(View v);

    public abstract void doBusiness(Context mContext);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParms(getIntent().getExtras());
        mContextView = bindView();
        if (mContextView == null) {
            mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        }
        setContentView(mContextView);
        initView(mContextView);
        setListener();
        doBusiness(initContext());
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new BaseProgessDialog(this);
            mProgressDialog.setCancelable(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Starts clazz for a result, with bundle (may be null) as its extras.
     */
    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * The privacy statement of the app, in the login web page.
     */
    public void gotoPrivacy() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", PrivacyUtils.getHeadsetPrivacyStatementUrl(this));
        intent.putExtra("title", getString(R.string.headset_privacy_poloicy_text));
        intent.putExtra("isHideCloseBtn", true);
        intent.putExtra("isForgetPsw", false);
        intent.putExtra("loginFlag", false);
        startActivity(intent);
    }

    /**
     * The passport's reset-password page, in the login web page; it closes when the page goes
     * back to the login page.
     */
    public void gotoForgotPassword() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Domain.getForgotPasswordUrl());
        intent.putExtra("isHideCloseBtn", false);
        intent.putExtra("isForgetPsw", true);
        intent.putExtra("loginFlag", false);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }
}
