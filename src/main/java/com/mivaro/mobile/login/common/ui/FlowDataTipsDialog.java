/*
 * Shows a confirm/cancel dialog whose OK button goes through only while a network is connected;
 * otherwise it shows a toast and stays open. Views are bound in onCreate, so the text setters take
 * effect only after the dialog has been created. Each button dismisses the dialog and then calls
 * its own listener, if one is set.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.mobile.login.R;

public class FlowDataTipsDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Resources mRes;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mOK;
    private TextView mCancle;
    private OnCancleListener mCancleListener;
    private String time;
    private OnComfimListener listener;
    private String platform;

    public void setTime(String time) {
        this.time = time;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnComfimListener(OnComfimListener listener) {
        this.listener = listener;
    }

    public FlowDataTipsDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mRes = mContext.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_data_tips_dialog_layout);
        initViews();
    }

    /**
     * mTitleView is assigned only in initViews, so setTitle and setTitleSize need onCreate to have
     * run first.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitleView.setText(title);
    }

    /**
     * The null check makes a call made before onCreate a no-op rather than a failure; setOkText
     * works the same way.
     */
    public void setContent(CharSequence content) {
        if (mContentView != null) {
            mContentView.setText(content);
        }
    }

    public void setOkText(CharSequence content) {
        if (mOK != null) {
            mOK.setText(content);
        }
    }

    /**
     * The size is applied in dip units.
     */
    public void setTitleSize(int titleSize) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.dialog_title_tv);
        mContentView = (TextView) findViewById(R.id.dialog_tv_content);
        mCancle = (TextView) findViewById(R.id.tv_cancel);
        mOK = (TextView) findViewById(R.id.tv_ok);

        mCancle.setOnClickListener(this);
        mOK.setOnClickListener(this);
    }

    /**
     * Cancel always dismisses the dialog. OK first checks the connection: if offline, it shows a
     * toast and returns, leaving the dialog open and the listener uncalled.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
            if (mCancleListener != null) {
                mCancleListener.onClick();
            }
        } else if (id == R.id.tv_ok) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtil.showToast(mContext, mRes.getString(R.string.network_withoutnet));
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        }
    }

    /**
     * This listener fires only from the cancel button, not from the back key or an outside tap.
     */
    public void setOnCancelListener(OnCancleListener listener) {
        mCancleListener = listener;
    }

    public interface OnCancleListener {
        void onClick();
    }

    public interface OnComfimListener {
        void onClick();
    }
}
