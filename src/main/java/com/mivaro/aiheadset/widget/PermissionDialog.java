/*
 * Stores the title and body text in fields, so values given before the first show are applied when
 * onCreate binds the views, and values given later go to the views directly. onClick picks one of
 * the two optional listeners by the view id.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

/**
 * Permission explanation dialog with a title, a body text and refuse/continue buttons. Either
 * button closes the dialog first and then calls its listener, if one is set. The text views are
 * bound in onCreate, which runs on the first show().
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    private TextView dialog_title_tv;
    private TextView dialog_content_tv;
    private TextView refuse_btn;
    private TextView continue_btn;
    private OnRefuseClickListener mOnRefuseClickListener = null;
    private OnContinueClickListener mOnContinueClickListener = null;
    /**
     * mTitle and mContent hold text set before the views exist; onCreate copies them in.
     */
    private CharSequence mTitle;
    private String mContent;

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_layout);
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
        refuse_btn = (TextView) findViewById(R.id.refuse_btn);
        continue_btn = (TextView) findViewById(R.id.continue_btn);
        refuse_btn.setOnClickListener(this);
        continue_btn.setOnClickListener(this);
        // The null checks keep the layout's own text when nothing was set.
        if (mTitle != null) {
            dialog_title_tv.setText(mTitle);
        }
        if (mContent != null) {
            dialog_content_tv.setText(mContent);
        }
    }

    /**
     * Sets the Dialog's own title as well, then mirrors the text into the custom title view once
     * it exists; before onCreate only mTitle is stored.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitle = title;
        if (dialog_title_tv != null) {
            dialog_title_tv.setText(title);
        }
    }

    /**
     * Same deferred pattern as setTitle: the text is always stored, and it reaches the view only
     * after onCreate.
     */
    public void setDialogContent(String content) {
        mContent = content;
        if (dialog_content_tv != null) {
            dialog_content_tv.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refuse_btn) {
            // dismiss runs before the listener, so the listener is called with the dialog already
            // closing.
            dismiss();
            if (mOnRefuseClickListener != null) {
                mOnRefuseClickListener.onClick(v);
            }
        } else if (id == R.id.continue_btn) {
            dismiss();
            if (mOnContinueClickListener != null) {
                mOnContinueClickListener.onClick(v);
            }
        }
    }

    /**
     * Passing null removes the listener, and the button then only closes the dialog.
     */
    public void setRefuseOnClickListener(OnRefuseClickListener listener) {
        this.mOnRefuseClickListener = listener;
    }

    public void setContinueOnClickListener(OnContinueClickListener listener) {
        this.mOnContinueClickListener = listener;
    }

    /**
     * Each button has its own single-method interface, which receives the clicked view.
     */
    public interface OnRefuseClickListener {
        void onClick(View view);
    }

    public interface OnContinueClickListener {
        void onClick(View view);
    }
}
