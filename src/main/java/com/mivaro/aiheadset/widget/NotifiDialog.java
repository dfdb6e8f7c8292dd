/*
 * A confirmation dialog whose cancel and continue buttons each dismiss it and then notify an
 * optional listener set by the caller. The views are bound in onCreate, so listeners may be set
 * any time before a button is tapped. Back press is handled like cancel and passes the cancel
 * button view to the refuse listener.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class NotifiDialog extends Dialog implements View.OnClickListener{

    private Context context = null;

    private Resources res = null;

    private TextView cancel_btn;

    private TextView continue_btn;

    /**
     * Either listener may be null; a click then only dismisses the dialog.
     */
    private OnRefuseClickListener mOnRefuseClickListener = null;

    private OnContinueClickListener mOnContinueClickListener = null;

    public NotifiDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.res = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifi_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    /**
     * Initialize view
     */
    private void initViews() {
        cancel_btn = findViewById(R.id.cancel_btn);
        continue_btn = findViewById(R.id.continue_btn);
        cancel_btn.setOnClickListener(this);
        continue_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
            // The dialog is dismissed before the listener runs, on both buttons.
            dismiss();
            if(mOnRefuseClickListener != null) {
                mOnRefuseClickListener.onClick(v);
            }
                break;
            case R.id.continue_btn:
                dismiss();
                if(mOnContinueClickListener != null) {
                    mOnContinueClickListener.onClick(v);
                }
                break;
        }
    }

    public void setRefuseOnClickListener (OnRefuseClickListener listener) {
        this.mOnRefuseClickListener = listener;
    }

    public void setContinueOnClickListener (OnContinueClickListener listener) {
        this.mOnContinueClickListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: it dismisses and reports a refusal with cancel_btn
        // as the view.
        dismiss();
        if(mOnRefuseClickListener != null) {
            mOnRefuseClickListener.onClick(cancel_btn);
        }
    }

    /**
     * Separate single-method interfaces let callers register refuse and continue handlers
     * independently.
     */
    public interface OnRefuseClickListener {
        void onClick(View v);
    }

    public interface OnContinueClickListener {

        void onClick(View v);
    }
}
