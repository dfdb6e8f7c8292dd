/*
 * A dialog with one tip text and one confirm button. Its layout and views are created in onCreate,
 * which Dialog runs when the dialog is first shown, and the two text setters act on those views.
 * Tapping the button closes the dialog and then calls the confirm listener if one is set.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.R;

public class TipsWithOneBtnDialog extends Dialog implements View.OnClickListener{
    private TextView mTipsView;
    private TextView mOkBtn;

    /**
     * Optional callback for the confirm button; it may stay null, in which case the button only
     * closes the dialog.
     */
    private OnComfimListener listener;

    public void setOnComfimListener(OnComfimListener listener) {
        this.listener = listener;
    }

    public interface OnComfimListener {
        void onClick();
    }


    public TipsWithOneBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_with_one_btn);
        initViews();
    }

    /**
     * Does nothing until onCreate has found the views, so text set before the dialog is first
     * shown is dropped.
     */
    public void setOkBtnText(CharSequence text) {
        if (mOkBtn != null) {
            mOkBtn.setText(text);
        }
    }

    /**
     * Has the same timing rule as setOkBtnText: it is ignored while mTipsView is still null.
     */
    public void setTips(CharSequence tips) {
        if (mTipsView != null) {
            mTipsView.setText(tips);
        }
    }

    private void initViews() {
        mTipsView = findViewById(R.id.dialog_tips_tv);
        mOkBtn = findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the listener runs, so the listener can safely show
        // another dialog.
        if (id == R.id.ok_btn) {
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        }
    }
}
