/*
 * Shows the registration agreement screen: a fixed HTML notice in a text view, four links that
 * each open RuleActivity with a title and page URL, and close and agree buttons. onCreate inflates
 * the layout, and initView then wires every clickable view to this activity's single onClick. Only
 * the agree button reports a result, code 2, to the caller. Close and back just finish with no
 * exit animation, so a caller that started this screen for a result gets the default cancelled
 * result.
 */
package com.mivaro.ailabs.soundbox.loginmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.ailabs.soundbox.loginmodule.activity.register.RuleActivity;

public class RegisterRuleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Notice text that initView renders with Html.fromHtml, so it must stay markup that method can
     * parse; set as plain text, the tags would show literally.
     */
    private static final String REGISTER_RULE = " <p>\n" +
            "            <strong>\n" +
            "                <span style=\"font-size: 14px;\">【审慎阅读】</span>\n" +
            "            </strong>\n" +
            "            <span style=\"font-size: 14px;\">您在申请注册流程中点击同意前，应当认真阅读以下协议。\n" +
            "                <br />\n" +
            "                <strong>请您务必审慎阅读、充分理解协议中相关条款内容，其中包括：<br />\n" +
            "1.与您约定免除或限制责任的条款；<br />\n" +
            "2.与您约定法律适用和管辖的条款；<br />\n" +
            "3.其他以粗体下划线标识的重要条款。<br />\n" +
            "                </strong>\n" +
            "                如您对协议有任何疑问，可向平台客服咨询。\n" +
            "                <br />\n" +
            "                <strong>【特别提示】</strong>当您按照注册页面提示填写信息、阅读并同意协议且完成全部注册程序后，即表示您已充分阅读、理解并接受协议的全部内容。\n" +
            "                <br />\n" +
            "                <strong>阅读协议的过程中，如果您不同意相关协议或其中任何条款约定，您应立即停止注册程序。</strong>\n" +
            "            </span>\n" +
            "        </p>";
    /**
     * Each page URL is built once, when the class loads: the cloud.url system property supplies
     * the base, falling back to the default shown when unset, and a fixed page path is appended.
     * Setting the property after class loading does not change these constants.
     */
    private static final String REGISTER_YIFUBAORULE_URL= System.getProperty("cloud.url", "https://smarthome-portal.example") + "/yifubao_privacy.html";
    private static final String REGISTER_YIFUBAOREG_RULE_URL = System.getProperty("cloud.url", "https://smarthome-portal.example") + "/yifubaoReg_rule.html";
    private static final String REGISTER_USERRULE_URL = System.getProperty("cloud.url", "https://smarthome-portal.example") + "/user_rule.html";
    private static final String REGISTER_PRIVACY_URL = System.getProperty("cloud.url", "https://smarthome-portal.example") + "/privacy_rule.html?app=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.login_activity_register_rule, false);
        initView();
    }


    private void initView() {
        TextView tv = (TextView) findViewById(R.id.register_rule_desc);
        //表示html标签且解析
        tv.setText(Html.fromHtml(REGISTER_RULE));
        ((ImageButton) findViewById(R.id.register_rule_close)).setOnClickListener(this);
        ((Button) findViewById(R.id.register_rule_agree)).setOnClickListener(this);
        ((TextView) findViewById(R.id.yg_member_rule)).setOnClickListener(this);
        ((TextView) findViewById(R.id.privacy_policy)).setOnClickListener(this);
        ((TextView) findViewById(R.id.yfb_agreement)).setOnClickListener(this);
        ((TextView) findViewById(R.id.yfb_privacy_policy)).setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. The four link ids open rule pages. Close and agree both
     * finish without an exit animation, and agree differs only in first setting result code 2 with
     * an empty Intent.
     */
    @Override
    public void onClick(View v) {
        if (R.id.yg_member_rule == v.getId()) {
            gotoWebViewActivity("苏宁会员章程", REGISTER_USERRULE_URL);
        } else if (R.id.privacy_policy == v.getId()) {
            gotoWebViewActivity("小Biu音箱隐私政策", REGISTER_PRIVACY_URL);
        } else if (R.id.yfb_agreement == v.getId()) {
            gotoWebViewActivity("易付宝协议", REGISTER_YIFUBAOREG_RULE_URL);
        } else if (R.id.yfb_privacy_policy == v.getId()) {
            gotoWebViewActivity("易付宝隐私政策", REGISTER_YIFUBAORULE_URL);
        } else if (R.id.register_rule_close == v.getId()) {
            finish();
            overridePendingTransition(0, 0);
        } else if (R.id.register_rule_agree == v.getId()) {
            setResult(2, new Intent());
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Back press ends the screen like the close button, then suppresses the exit transition
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Passes the title and URL to RuleActivity as the "title" and "url" extras. This activity
     * stays on the stack, so leaving the rule page returns here.
     */
    private void gotoWebViewActivity(String title,String url) {
        Intent intent = new Intent(this, RuleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        this.startActivity(intent);
    }
}
