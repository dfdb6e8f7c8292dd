/*
 * Asks the user to install or update the QQ Music app. The CategoryEnum passed to the constructor
 * picks the message text and the confirm-button label from string resources. The layout is set and
 * the views are looked up only in onCreate, which runs when the dialog is first shown, and only
 * then are the stored strings applied. Confirm dismisses, notifies the optional confirm listener
 * and then opens the market page for com.tencent.qqmusic through ApkUtils. Cancel and the back key
 * both dismiss and notify the optional cancel listener.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ApkUtils;

/**
 * 安装/更新QQ音乐Dialog
 */
public class ApkInstallDialog extends Dialog implements View.OnClickListener {


    public interface OnCancelClickListener {
        void onClick(View view);
    }

    public interface OnConfirmClickListener {
        void onClick(View view);
    }


    public enum CategoryEnum {
        ISNTALL,
        UPDATE,

    }

    /**
     * All of these stay null until onCreate runs.
     */
    private TextView dialog_title_tv, dialog_content_tv, confirm_btn, cancel_btn;//对话框标题，内容，确定按钮，取消按钮
    private OnCancelClickListener mOnCancelClickListener = null;
    private OnConfirmClickListener mOnConfirmClickListener = null;
    private Context context;
    private String content;
    private String confirm;
    private CategoryEnum mCategoryEnum;

    /**
     * This constructor leaves content and confirm unset, so the message and the button label get
     * no text from this class.
     */
    public ApkInstallDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ApkInstallDialog(Context context, int themeResId, CategoryEnum categoryEnum) {
        super(context, themeResId);
        this.context = context;
        this.mCategoryEnum = categoryEnum;
        // A null category throws NullPointerException here, because a switch on an enum
        // dereferences it.
        switch (categoryEnum) {
            case ISNTALL:
                content = context.getString(R.string.install_qqmusic_app_tips);
                confirm = context.getString(R.string.install_qqmusic_app);
                break;
            case UPDATE:
                content = context.getString(R.string.update_qqmusic_app_tips);
                confirm = context.getString(R.string.update_qqmusic_app);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views inside it.
        setContentView(R.layout.apk_install_dialog_layout);
        initViews();
    }

    /**
     * 重写dialog的title
     *
     * @param title
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before onCreate the title view does not exist yet, so a title set earlier reaches only
        // the base Dialog and not this layout's title view.
        if (dialog_title_tv != null) {
            dialog_title_tv.setText(title);
        }
    }

    private void initViews() {
        dialog_title_tv = findViewById(R.id.dialog_title_tv);
        dialog_content_tv = findViewById(R.id.dialog_content_tv);
        dialog_content_tv.setText(content);
        cancel_btn = findViewById(R.id.cancel_btn);
        confirm_btn = findViewById(R.id.confirm_btn);
        confirm_btn.setText(confirm);
        cancel_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel_btn:
                // The dialog is dismissed before the listener runs, so a listener that shows
                // another dialog does not stack it over this one.
                dismiss();
                if (mOnCancelClickListener != null)
                    mOnCancelClickListener.onClick(v);
                break;
            case R.id.confirm_btn:
                dismiss();
                if (mOnConfirmClickListener != null)
                    mOnConfirmClickListener.onClick(v);
                // The market page opens after the listener returns, whether or not a confirm
                // listener was set.
                ApkUtils.gotoAppMarket(context, "com.tencent.qqmusic");
                break;
        }

    }


    public void setCancelOnClickListener(OnCancelClickListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
    }

    public void setConfirmOnClickListener(OnConfirmClickListener mOnConfirmClickListener) {
        this.mOnConfirmClickListener = mOnConfirmClickListener;
    }

    /**
     * 点击事件消费
     * 取消Dialog
     */
    @Override
    public void onBackPressed() {
        // Back press is handled as a cancel tap: it dismisses and passes cancel_btn, so a listener
        // sees the same view as for a real tap.
        dismiss();
        if (mOnCancelClickListener != null)
            mOnCancelClickListener.onClick(cancel_btn);

    }
}
