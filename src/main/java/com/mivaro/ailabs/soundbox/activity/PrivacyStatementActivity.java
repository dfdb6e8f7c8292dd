/*
 * Gates the app behind a privacy statement. A boolean "isAgreePrivacy" in shared preferences
 * records consent. With consent already stored, onCreate goes straight to agreePrivacy. Otherwise
 * it shows the statement and waits for a tap. agreePrivacy starts statistics, the Baidu map SDK,
 * the HTTP helper, the login configuration and the risk-control SDK, then opens NewIndexActivity
 * and finishes. Refusing only shows a notice, so the user stays on the statement.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.view.PrivacyStatementRule;
import com.mivaro.base.login.LoginEnvInitUtil;
import com.mivaro.base.login.OkHttpProcessor;
import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.utils.FpinterfaceUtils;

public class PrivacyStatementActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index layout is set only briefly, because agreePrivacy finishes this activity in the
        // same call.
        if (isAgreePrivacy()) {
            //已经同意隐私声明
            ViewUtils.setStatusBarTranslucent(this);
            setContentView(R.layout.app_activity_index);
            agreePrivacy();
        } else {
            //未同意隐私声明
            ViewUtils.setStatusBarTranslucent(this);
            setContentView(R.layout.app_activity_privacy_statement);
            TextView textView = (TextView) findViewById(R.id.privacy_desc);
            new PrivacyStatementRule(this, textView);
            TextView privacy_disagree = (TextView) findViewById(R.id.privacy_disagree);
            privacy_disagree.setOnClickListener(this);
            TextView privacy_agree = (TextView) findViewById(R.id.privacy_agree);
            privacy_agree.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.privacy_agree == v.getId()) {
            // The flag is saved before initialization so that the next launch skips the statement.
            setAgreePrivacy();
            agreePrivacy();
        } else if (R.id.privacy_disagree == v.getId()) {
            showRefuseDialog();
        }
    }

    public void setAgreePrivacy() {
        SharedPreferencesUtils.setParam(this, "isAgreePrivacy", true);
    }

    private boolean isAgreePrivacy() {
        // Returns the stored flag, or false when it was never saved.
        return (Boolean) SharedPreferencesUtils.getParam(this, "isAgreePrivacy", false);
    }

    /**
     * Runs on both paths, once per onCreate, and only after consent is stored or given, so none of
     * these SDKs start before the user agrees.
     */
    private void agreePrivacy() {
        //init sn statistics
        StaticUtils.startSN();

        //init baidu location
        SDKInitializer.initialize(AiSoundboxApplication.getInstance());

        //http 配置
        HttpHelper.init(new OkHttpProcessor());

        initData();
        startActivity(new Intent(this, NewIndexActivity.class));
        finish();
    }

    /**
     * 展示拒绝声明提示框
     */
    private void showRefuseDialog() {
        // The dialog closes only through its button. Refusing stores nothing, so the statement
        // shows again on the next launch.
        final Dialog dialog = new Dialog(this, R.style.CommonDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_alert_one_button, null);
        TextView alert_content_tv = (TextView) contentView.findViewById(R.id.alert_content_tv);
        alert_content_tv.setText("您需要同意隐私声明才可以继续使用APP");
        TextView ok_btn = (TextView) contentView.findViewById(R.id.alert_ok_btn);
        ok_btn.setText("我知道了");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    private void initData(){
        // Every login setting comes from LoginEnvInitUtil; the version name needs a Context, so
        // this is passed in.
        LoginConfigManage.getInstance().init(AiSoundboxApplication.getInstance(),
                LoginEnvInitUtil.getEnv(),
                LoginEnvInitUtil.getAppCode(),
                LoginEnvInitUtil.getAppKey(),
                LoginEnvInitUtil.getLoginChannel(),
                LoginEnvInitUtil.getLoginTheme(),
                LoginEnvInitUtil.getVersionName(this),
                LoginEnvInitUtil.getClientId(),
                LoginEnvInitUtil.getClientSecret(),
                LoginEnvInitUtil.getEbuyPubKey(),
                LoginEnvInitUtil.getEncryptPwdPubKey());

        //初始化风控sdk
        FpinterfaceUtils.getInstance().initDfp(this, LoginEnvInitUtil.getAppCode());
    }
}
