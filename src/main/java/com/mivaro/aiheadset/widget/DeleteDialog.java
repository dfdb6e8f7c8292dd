/*
 * A two-button confirmation dialog that inflates its own layout, shows a title and a message, and
 * reports the user's choice through two optional callbacks. Every way out of it (cancel, confirm
 * or back) first dismisses the dialog and then calls the matching callback if one is set. Back
 * counts as a cancel. The text views are looked up in onCreate, so the text setters need the
 * dialog to have been created first.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class DeleteDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView dialog_title_tv;
    private TextView dialog_content_tv;
    private TextView cancel_btn;
    private TextView confirm_btn;
    private OnCancelClickListener mOnCancelClickListener = null;
    private OnConfirmClickListener mOnConfirmClickListener = null;
    private Resources res;

    public DeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        res = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_dialog_layout);
        initViews();
    }

    /**
     * Also sets the window title through the superclass. dialog_title_tv is null until onCreate
     * has run, so call this only after the dialog is created.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        dialog_title_tv.setText(title);
    }

    /**
     * Same precondition as setTitle: the content view exists only after onCreate.
     */
    public void setDialogContent(String content) {
        dialog_content_tv.setText(content);
    }

    private void initViews() {
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        cancel_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by view id. In both branches the dialog is dismissed before
        // the callback runs, so a callback sees it already closed.
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onClick(v);
            }
        } else if (id == R.id.confirm_btn) {
            dismiss();
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onClick(v);
            }
        }
    }

    public void setCancelOnClickListener(OnCancelClickListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
    }

    public void setConfirmOnClickListener(OnConfirmClickListener mOnConfirmClickListener) {
        this.mOnConfirmClickListener = mOnConfirmClickListener;
    }

    public interface OnCancelClickListener {
        void onClick(View v);
    }

    public interface OnConfirmClickListener {
        void onClick(View v);
    }

    @Override
    public void onBackPressed() {
        // Back is treated as cancel, and the cancel callback receives cancel_btn as its view. A
        // handler that checks the view id therefore sees R.id.cancel_btn.
        dismiss();
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onClick(cancel_btn);
        }
    }
}
