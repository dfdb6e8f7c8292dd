/*
 * Fills a given TextView with a fixed privacy notice, ending in a tappable privacy-policy title.
 * Tapping the title opens RuleActivity with a page title and a URL. All the work happens in the
 * constructor, and the text is appended, so building this twice on one TextView repeats the
 * notice.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.loginmodule.activity.register.RuleActivity;

/**
 * 隐私条款规则
 */
public class PrivacyStatementRule {
    private Context mContext;
    private String strUser = "《星河会员章程》";
    private String strPrivacy = "《小Biu隐私政策》";
    /**
     * The base address comes from the "cloud.url" system property when it is set, otherwise from
     * the default. It is read once, when the class loads.
     */
    private static final String REGISTER_USERRULE_URL = System.getProperty("cloud.url", "https://smarthome.example") + "/user_rule.html";
    private static final String REGISTER_PRIVACY_URL = System.getProperty("cloud.url", "https://smarthome.example") + "/privacy_rule.html?app=1";

    public PrivacyStatementRule(Context context, TextView tvContent) {
        this.mContext = context;
        setLinkRule(tvContent);
    }

    private void setLinkRule(TextView tvContent) {
        SpannableString ssUser = new SpannableString(strUser);
        SpannableString ssPrivacy = new SpannableString(strPrivacy);
        MyClickableSpan userSpan = new MyClickableSpan(strUser);
        MyClickableSpan privacySpan = new MyClickableSpan(strPrivacy);
        // Each span covers its whole string, from index 0 to its length, so the full bracketed
        // title is tappable.
        ssUser.setSpan(userSpan, 0, strUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssPrivacy.setSpan(privacySpan, 0, strPrivacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("        欢迎使用小Biu音箱APP，小Biu音箱APP由星河集团智能终端公司开发、拥有、运营的智能家庭应用。客户端使用完全免费，在使用过程中会产生流量费，流量费标准请咨询当地运营商；当您成功注册成为星河会员后，您可凭星河会员账号登录星河集团旗下的多个交易平台，且无需另行注册账号。"+"\n");
        stringBuilder.append("        为了保障客户端的正常运行以及能够向您提供更全面的功能服务，我们将可能向系统申请以下权限：启用SD 卡读写数据功能；申请手机设备信息，包括 IMEI、（IMSI）、MAC 等后台行为，用于数据统计，应用分析等；向系统申请日历权限，用于给您定时提醒；向系统申请语音功能，方便您使用语音留言功能；向系统申请图片权限，用于图片推送、设置头像、照片留言功能等；向系统申请定位权限，用于天气预报，路况信息等功能。以上权限都是系统公开权限。"+"\n");
        stringBuilder.append("        如您想开启或关闭相关权限，您可在手机设置--应用程序管理--小Biu音箱--权限管理中更改状态（各厂商机型设置路径可能存在不一致，您可参考厂商设置说明）"+"\n");
        stringBuilder.append("        详细隐私政策，您可参考：");
        // Appending keeps any text the TextView already had in front of the notice.
        tvContent.append(stringBuilder.toString());
        tvContent.append(ssPrivacy);
        tvContent.append("\n");
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and the
        // link would do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection colour that would otherwise flash on tap.
        tvContent.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
    }


    /**
     * Each span remembers its own label and chooses its target page by matching that label against
     * the two title fields.
     */
    private class MyClickableSpan extends ClickableSpan {
        String text;

        public MyClickableSpan(String str) {
            text = str;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The setColor call replaces the colour set just above, so the text ends up in the
            // resource colour. Because the default ClickableSpan styling is not called, the link
            // is drawn without an underline.
            ds.setARGB(255, 0, 0, 0);
            ds.setColor(mContext.getResources().getColor(R.color.common_color_30ABEF));
        }

        @Override
        public void onClick(View widget) {
            // A label that matches neither title does nothing on click.
            if (text.contains(strUser)) {
                showDialog("星河会员章程", REGISTER_USERRULE_URL);
            } else if (text.contains(strPrivacy)) {
                showDialog("小Biu音箱隐私政策", REGISTER_PRIVACY_URL);
            }
        }
    }

    /**
     * 跳转到条款页面
     *
     * @param url URL
     */
    private void showDialog(String title, String url) {
        // The target screen reads the extras "title" and "url".
        Intent intent = new Intent(mContext, RuleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
