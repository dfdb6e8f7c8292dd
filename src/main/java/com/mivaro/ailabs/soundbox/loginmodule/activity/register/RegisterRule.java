/*
 * Turns a text view into an agreement line: a prefix string resource followed by four underlined,
 * clickable labels joined by separators. Tapping a label opens RuleActivity with that label as the
 * title and its rule page URL. Two of the labels first pass an element number to StaticUtils. All
 * of this happens in the constructor.
 */
package com.mivaro.ailabs.soundbox.loginmodule.activity.register;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.loginmodule.R;

///注释：隐私规则 服务条款
public class RegisterRule {

    /**
     * Each URL is built once, at class load, from the system property cloud.url plus a fixed page
     * path. The given default host is used when the property is unset.
     */
    private static final String REGISTER_USERRULE_URL = System.getProperty("cloud.url", "https://rules.example") + "/user_rule" +
            ".html";
    private static final String REGISTER_PRIVACY_URL = System.getProperty("cloud.url", "https://rules.example") + "/privacy_rule" +
            ".html?app=1";
    private static final String REGISTER_YIFUBAORULE_URL = System.getProperty("cloud.url", "https://rules.example") + "/yifubao_privacy.html";
  private static final String REGISTER_YIFUBAOREG_RULE_URL = System.getProperty("cloud.url", "https://rules.example") + "/yifubaoReg_rule.html";

    private String mYgMemberRule = "星辰会员章程";
    private String mPrivacyPolicy = "小Biu音箱隐私政策";
    private String mYfbAgreement = "易付宝协议";
    private String mYfbPrivacyPolicy = "易付宝隐私政策";
    private Context mContext;

    public RegisterRule(Context context, TextView textView) {
        mContext = context;
        setLinkRule(textView);
    }

    ///注释：超链接
    private void setLinkRule(TextView textView) {
        SpannableString ygMemberRuleSpan = new SpannableString(mYgMemberRule);
        SpannableString privacyPolicySpan = new SpannableString(mPrivacyPolicy);
        SpannableString yfbAgreementSpan = new SpannableString(mYfbAgreement);
        SpannableString yfbPrivacyPolicySpan = new SpannableString(mYfbPrivacyPolicy);
        // Each span keeps its label text, and onClick matches that text against the label fields
        // to choose a URL.
        MyClickableSpan span1 = new MyClickableSpan(mYgMemberRule);
        MyClickableSpan span2 = new MyClickableSpan(mPrivacyPolicy);
        MyClickableSpan span3 = new MyClickableSpan(mYfbAgreement);
        MyClickableSpan span4 = new MyClickableSpan(mYfbPrivacyPolicy);
        // Each span covers its whole label, from 0 to its length.
        ygMemberRuleSpan.setSpan(span1, 0, mYgMemberRule.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyPolicySpan.setSpan(span2, 0, mPrivacyPolicy.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        yfbAgreementSpan.setSpan(span3, 0, mYfbAgreement.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        yfbPrivacyPolicySpan.setSpan(span4, 0, mYfbPrivacyPolicy.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces any earlier content before the labels are appended, and each appended
        // SpannableString keeps its span.
        textView.setText(mContext.getString(R.string.login_agree));
        textView.append(ygMemberRuleSpan);
        textView.append("、");
        textView.append(privacyPolicySpan);
        textView.append("、");
        textView.append(yfbAgreementSpan);
        textView.append("和");
        textView.append(yfbPrivacyPolicySpan);
        // LinkMovementMethod is what delivers taps to ClickableSpan.onClick. The transparent
        // highlight hides the colour a tapped link would otherwise show.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
    }

    private class MyClickableSpan extends ClickableSpan {
        String text;

        public MyClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // setARGB sets opaque black, but setColor then replaces it with the login colour
            // resource, so only that colour and the underline take effect.
            ds.setARGB(0xFF, 0x0, 0x0, 0x0);
            ds.setColor(mContext.getResources().getColor(R.color.login_air_mode_txt_color));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Text that matches none of the four labels does nothing.
            if (mYgMemberRule.equals(text)) {
                StaticUtils.setElementNo("002001003");
                showDialog(text, REGISTER_USERRULE_URL);
            } else if (mPrivacyPolicy.equals(text)) {
                showDialog(text, REGISTER_PRIVACY_URL);
            } else if (mYfbAgreement.equals(text)) {
                StaticUtils.setElementNo("002001004");
                showDialog(text, REGISTER_YIFUBAOREG_RULE_URL);
            } else if (mYfbPrivacyPolicy.equals(text)) {
                showDialog(text, REGISTER_YIFUBAORULE_URL);
            }
        }
    }

    /**
     * Opens RuleActivity rather than a dialog, passing the extras title and url and starting it
     * from mContext.
     */
    private void showDialog(String title, String url) {
        Intent intent = new Intent(mContext, RuleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
