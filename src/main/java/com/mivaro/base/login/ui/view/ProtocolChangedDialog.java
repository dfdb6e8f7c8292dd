/*
 * Shows a dialog saying that some agreements have changed, with a link for each agreement that
 * PrivacyUtils reports as changed. Tapping a link opens its page in WebViewActivity, or shows a
 * toast if there is no network. Both buttons dismiss the dialog first. The update button then
 * records acceptance through SaveUserPrivacyPolicyTask and calls the confirm listener, and the
 * exit button calls the cancel listener. The views are looked up in onCreate, so setTitle and
 * setTitleSize only work after it has run.
 */
package com.mivaro.base.login.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.ailabs.soundbox.commonlib.task.SaveUserPrivacyPolicyTask;
import com.mivaro.ailabs.soundbox.loginmodule.R;

import org.json.JSONObject;

/**
 * 协议更新提示界面
 *
 */
public class ProtocolChangedDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTitleView;
    private TextView mContent;
    private TextView mUpdateBtn;
    private TextView mExitBtn;
    private Resources mRes = null;
    /**
     * Given unchanged to SaveUserPrivacyPolicyTask when the user accepts.
     */
    String mCustNum = null;

    private OnComfimListener listener;

    public interface OnComfimListener {
        abstract void onClick();
    }
    public void setOnComfimListener(OnComfimListener listener){
        this.listener = listener;
    }

    /**
     * This nested type hides Dialog's OnCancelListener, so setOnCancelListener below is an
     * overload and not an override; its listener runs only from the exit button, not when the
     * dialog is cancelled another way.
     */
    private OnCancelListener mCancelListener;

    public interface OnCancelListener {
        abstract void onClick();
    }
    public void setOnCancelListener(OnCancelListener l) {
        mCancelListener = l;
    }

    private OnUrlListener mOnUrlListener;

    public interface OnUrlListener {
        abstract void onClick();
    }
    public void setOnUrlListener(OnUrlListener l) {
        mOnUrlListener = l;
    }

    public ProtocolChangedDialog(Context context, int theme, String custNum) {
        super(context, theme);
        mContext = context;
        mRes = mContext.getResources();
        mCustNum = custNum;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_changed_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitleView.setText(title);
    }

    public void setTitleSize(int size) {
        // The size is read as scaled pixels (sp), so it follows the user's font-size setting.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.dialog_title_tv);
        mUpdateBtn = (TextView)findViewById(R.id.update_now_btn);
        mExitBtn = (TextView)findViewById(R.id.update_exit_btn);
        mContent = (TextView)findViewById(R.id.dialog_content_tv);

        mUpdateBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        // setLinkRule appends to the content view, so any text already in the layout stays in
        // front of the added content.
        setLinkRule(mContent);
    }

    private void setLinkRule(TextView tv) {
        final String privacyContentText = mRes
                .getString(R.string.protocol_changed_dialog_content);

        String showUrl1 = mRes.getString(R.string.privacy_register_user_rule);
        SpannableString spanString1 = new SpannableString(showUrl1);
        // Each span covers its whole string and keeps that string, which MyClickableSpan.onClick
        // matches to choose the page to open.
        spanString1.setSpan(new MyClickableSpan(showUrl1), 0, showUrl1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置点击事件２

        String showUrl2 = mRes.getString(R.string.privacy_register_yfb_rule);
        SpannableString spanString2 = new SpannableString(showUrl2);
        spanString2.setSpan(new MyClickableSpan(showUrl2), 0, showUrl2.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String showUrl3 = mRes.getString(R.string.suning_privacy_poloicy);
        SpannableString spanString3 = new SpannableString(showUrl3);
        spanString3.setSpan(new MyClickableSpan(showUrl3), 0, showUrl3.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置点击事件１

        String showUrl4 = mRes.getString(R.string.privacy_register_yfbys_rule);
        SpannableString spanString4 = new SpannableString(showUrl4);
        spanString4.setSpan(new MyClickableSpan(showUrl4), 0, showUrl4.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String showUrl5 = mRes.getString(R.string.headset_privacy_poloicy);
        SpannableString spanString5 = new SpannableString(showUrl5);
        spanString5.setSpan(new MyClickableSpan(showUrl5), 0, showUrl5.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.append(privacyContentText);
        // Links are appended back to back in this order, and only for the agreements PrivacyUtils
        // reports as changed for the given number; unchanged ones are left out of the text.
        if (PrivacyUtils.isPrivacyChanged(mContext, 3)) {
            tv.append(spanString1);
        }
        if (PrivacyUtils.isPrivacyChanged(mContext, 2)) {
            tv.append(spanString2);
        }
        if (PrivacyUtils.isPrivacyChanged(mContext, 5)) {
            tv.append(spanString3);
        }
        if (PrivacyUtils.isPrivacyChanged(mContext, 4)) {
            tv.append(spanString4);
        }
        if (PrivacyUtils.isPrivacyChanged(mContext, 1)) {
            tv.append(spanString5);
        }

        // LinkMovementMethod is needed for the ClickableSpans to receive taps; long clicks are
        // turned off and a transparent highlight hides the tap feedback.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setLongClickable(false);
        tv.setHighlightColor(mRes.getColor(android.R.color.transparent));
    }

    public void toWebview(String url, String title) {
        LogUtils.debug("toWebview url: " + url);
        Intent intent = new Intent();
        // The target is given by class name, so the name must match an activity declared in the
        // app or startActivity throws ActivityNotFoundException.
        intent.setClassName(getContext(), "com.mivaro.base.login.ui.activity.WebViewActivity");
        intent.putExtra("url", url);
        intent.putExtra("isHideCloseBtn", true);
        intent.putExtra("isForgetPsw", false);
        intent.putExtra("loginFlag", false);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    private class MyClickableSpan extends ClickableSpan {

        String text = null;

        public MyClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips ClickableSpan's default drawing, so the link gets this color
            // but no underline.
            ds.setColor(mRes.getColor(R.color.update_btn_color));
        }

        @Override
        public void onClick(View widget) {
            // Without a network connection the click only shows a toast and opens nothing.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtil.showToast(mContext, mRes.getString(R.string.no_net_tips));
                return;
            }
            // Branches are tried in order and the first match wins; the fourth also needs the
            // union_logon_yfb text inside the span's text, and if nothing matches the click does
            // nothing.
            if (text.contains(mRes.getString(R.string.suning_privacy_poloicy))) {
                toWebview(PrivacyUtils.getSuningPrivacyStatementUrl(mContext), mRes.getString(R.string.suning_privacy_poloicy_text));
            } else if (text.contains(mRes.getString(R.string.privacy_register_user_rule))) {
                toWebview(PrivacyUtils.getPrivacyEbuyUrl(mContext), mRes.getString(R.string.privacy_register_user_rule_text));
            } else if (text.contains(mRes.getString(R.string.privacy_register_yfb_rule))) {
                toWebview(PrivacyUtils.getPrivacyYFBUrl(mContext), mRes.getString(R.string.privacy_register_yfb_rule_text));
            } else if (text.contains(mRes.getString(R.string.privacy_register_yfbys_rule))
                    && text.contains(mRes.getString(R.string.union_logon_yfb))) {
                toWebview(PrivacyUtils.getPrivacyYFBYSUrl(mContext), mRes.getString(R.string.yfb_privacy_statement_text));
            } else if (text.contains(mRes.getString(R.string.headset_privacy_poloicy))) {
                toWebview(PrivacyUtils.getHeadsetPrivacyStatementUrl(mContext), mRes.getString(R.string.headset_privacy_poloicy_text));
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_now_btn) {
            // The dialog is dismissed before any callback, so a listener that shows another dialog
            // will not stack it on this one.
            this.dismiss();
            if (listener != null) {
                // Acceptance is saved only when a confirm listener is set, and the listener is
                // called after saveUserPrivacyPolicy returns.
                saveUserPrivacyPolicy();
                listener.onClick();
            }
        } else if (id == R.id.update_exit_btn) {
            this.dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick();
            }
        }

    }

    private void saveUserPrivacyPolicy() {
        SaveUserPrivacyPolicyTask task = new SaveUserPrivacyPolicyTask(mContext, mCustNum);
        // The success handler does nothing and a failure is only logged, so the confirm path never
        // depends on the result of the save.
        task.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject jsonObject) {

            }

            @Override
            public void onNetErrorResponse(Object errorLog) {
                LogUtils.debug("onNetErrorResponse");
            }
        });
        task.execute();
    }
}
