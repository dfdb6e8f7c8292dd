/*
 * Shows an updated privacy rule and makes the user either accept it or leave the account. The
 * title and HTML body come from the "PrivacyRule" intent extra, and a fixed list of four agreement
 * links is shown under them. Agreeing runs ResetSecurityTask and closes the screen. Disagreeing or
 * pressing back sends a LogoutTask request. Whether that request succeeds or fails, mHandler
 * clears the local login, broadcasts the logout action and opens the verification-code login
 * screen.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.PrivacyAdapter;
import com.mivaro.ailabs.soundbox.bean.Privacy;
import com.mivaro.ailabs.soundbox.bean.PrivacyRule;
import com.mivaro.ailabs.soundbox.commonlib.auth.LogoutHelper;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LoadingDialogUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.MyListView;
import com.mivaro.ailabs.soundbox.loginmodule.task.LogoutTask;
import com.mivaro.ailabs.soundbox.task.ResetSecurityTask;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;

import java.util.ArrayList;

public class PrivacyRuleUpdateActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private String categoryName;
    private String categoryDetail;
    //苏宁会员章程
    private static final String REGISTER_USERRULE_URL = System.getProperty("cloud.url", "https://home.example") + "/user_rule.html";
    //隐私政策
    private static final String REGISTER_PRIVACY_URL = System.getProperty("cloud.url", "https://home.example") + "/privacy_rule.html?app=1";
//  易付宝注册协议
    private static final String REGISTER_YIFUBAOREG_RULE_URL = System.getProperty("cloud.url", "https://home.example") + "/yifubaoReg_rule.html";
//  易付宝隐私政策
    private static final String REGISTER_YIFUBAORULE_URL = System.getProperty("cloud.url", "https://home.example") + "/yifubao_privacy.html";
    /**
     * The list order is the order the links appear in the adapter.
     */
    private ArrayList<Privacy> mRuleBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.app_activity_privacy_rule_update, false);
        // initData must run before initView, because initView reads categoryName, categoryDetail
        // and mRuleBeans.
        initData();
        initView();
    }

    private void initData() {
        mActivity = this;
        Intent intent = getIntent();
        // With no intent or no extra, both category fields stay null and initView shows empty
        // title and body text.
        if (intent != null) {
            PrivacyRule privacyRule = (PrivacyRule) intent.getSerializableExtra("PrivacyRule");
            if (privacyRule != null) {
                categoryName = privacyRule.getCategoryName();
                categoryDetail = privacyRule.getCategoryDetail();
            }
        }

//      系统用户协议
        Privacy suningPrivacy = new Privacy();
        suningPrivacy.setName("《苏宁会员章程》");
        suningPrivacy.setTitle("苏宁会员章程");
        suningPrivacy.setUrl(REGISTER_USERRULE_URL);

//      小Biu音箱隐私政策
        Privacy smarthomePrivacy = new Privacy();
        smarthomePrivacy.setName("《小Biu音箱隐私政策》");
        smarthomePrivacy.setTitle("小Biu音箱隐私政策");
        smarthomePrivacy.setUrl(REGISTER_PRIVACY_URL);

//      易付宝用户协议
        Privacy yifubaoregPrivacy = new Privacy();
        yifubaoregPrivacy.setName("《易付宝协议》");
        yifubaoregPrivacy.setTitle("易付宝协议");
        yifubaoregPrivacy.setUrl(REGISTER_YIFUBAOREG_RULE_URL);

//      易付宝隐私协议
        Privacy yifubaoregsecPrivacy = new Privacy();
        yifubaoregsecPrivacy.setName("《易付宝隐私政策》");
        yifubaoregsecPrivacy.setTitle("易付宝隐私政策");
        yifubaoregsecPrivacy.setUrl(REGISTER_YIFUBAORULE_URL);

        // The list is rebuilt on each onCreate. Entries go in this order: member charter, speaker
        // privacy policy, payment agreement, payment privacy policy.
        mRuleBeans = new ArrayList<>();
        mRuleBeans.add(suningPrivacy);
        mRuleBeans.add(smarthomePrivacy);
        mRuleBeans.add(yifubaoregPrivacy);
        mRuleBeans.add(yifubaoregsecPrivacy);
    }

    private void initView() {
        TextView privacy_title = (TextView) findViewById(R.id.privacy_title);
        privacy_title.setText(TextUtils.isEmpty(categoryName) ? "" : categoryName);
        TextView privacy_content = (TextView) findViewById(R.id.privacy_content);
        // The detail is rendered as HTML through Html.fromHtml; null or empty text becomes an
        // empty string instead.
        privacy_content.setText(TextUtils.isEmpty(categoryDetail) ? "" : Html.fromHtml(categoryDetail));
        TextView privacy_agree = (TextView) findViewById(R.id.privacy_agree);
        TextView privacy_disagree = (TextView) findViewById(R.id.privacy_disagree);
        privacy_agree.setOnClickListener(this);
        privacy_disagree.setOnClickListener(this);

        MyListView privacy_list = (MyListView) findViewById(R.id.privacy_list);
        PrivacyAdapter privacyAdapter = new PrivacyAdapter(this);
        privacyAdapter.addData(mRuleBeans);
        privacy_list.setAdapter(privacyAdapter);
    }

    @Override
    public void onClick(View v) {
        // finish is called as soon as resetSecurity returns; nothing here waits for a result from
        // ResetSecurityTask.
        if (R.id.privacy_agree == v.getId()) {
            resetSecurity();
            finish();
        } else if (R.id.privacy_disagree == v.getId()) {
            doLogoutTask();
        }
    }

    @Override
    public void onBackPressed() {
        doLogoutTask();
    }

    /**
     * CODE_SUCCESS and CODE_ERROR share one branch, so the local logout and the jump to login
     * happen even if the server request fails. Other codes do nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LogoutTask.CODE_SUCCESS:
                case LogoutTask.CODE_ERROR:
                    hideLoading();
                    //去登录页面
                    goLogin();
                    break;
            }
        }
    };

    @Override
    public void showLoading() {
        // Uses mActivity, which initData sets, so this must not be called before onCreate.
        LoadingDialogUtil.showLoadingDialog(mActivity);
    }

    @Override
    public void hideLoading() {
        LoadingDialogUtil.hideLoading();
    }

    /**
     * 发送退出广播
     */
    private void sendLogoutBroadcast() {
        //发送广播
        Intent mIntent = new Intent("com.mivaro.ailabs.soundbox.logout");
        // Receivers listening for this action are told the account was logged out.
        mActivity.sendBroadcast(mIntent);
    }

    private void goLogin() {
        // Order matters here. The local session is cleared first, then the broadcast is sent, then
        // the login screen opens with go_to_page 0, and last this screen finishes.
        LogoutHelper.logout(false);
        sendLogoutBroadcast();

        Intent intent = new Intent();
        intent.putExtra("go_to_page", 0);
        intent.setClass(mActivity, LoginByVerificationCodeActivity.class);
        ActivityUtil.startActivity(mActivity, intent, true);
        finish();
    }

    /**
     * 退出
     */
    private void doLogoutTask() {
        // The loading dialog shown here is hidden in mHandler when the logout reply arrives.
        showLoading();
        LogoutTask logoutTask = new LogoutTask(mHandler);
        logoutTask.sendLogoutRequest();
    }

    private void resetSecurity(){
        ResetSecurityTask resetSecurityTask = new ResetSecurityTask();
        resetSecurityTask.resetSecurity();
    }
}
