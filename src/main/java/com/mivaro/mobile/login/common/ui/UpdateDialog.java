/*
 * Shows an app update prompt; once a download starts, the same dialog switches to a progress view
 * fed by setMaxCount, setCurrentCount and setTotalUI. The host configures the dialog through
 * setters and an OnUpdateApk listener, and the dialog passes every real action to that listener:
 * downloading, the mobile-data prompt, cancelling, rechecking and exiting. Views exist only after
 * onCreate, so setters that touch views without a null check need the dialog shown first. While
 * started, the dialog also intercepts Bluetooth wake-up events.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.update.ProgressView;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.mobile.login.R;

/**
 * 更新dialog
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mUpdateBtn, version_name_tv;
    private TextView mExitBtn;
    private TextView mMsgView;
    private OnUpdateApk mOnUpdateListener;
    /**
     * Read once by initViews to relabel the exit button, and again on every click, so it must be
     * set before the dialog is first shown for the label to match.
     */
    boolean isForceUpdate;
    /**
     * Passed unchanged to apkDownload; stays null if setUrl is never called.
     */
    private String mUrl;
    private LinearLayout ll_downloading, ll_button, ll_cancel, ll_ignore_version;
    private ProgressView progressView;
    private TextView tv_progress, tv_total, tv_cancel, tv_update_log_title;
    private Context mContext;
    private Resources mRes;
    /**
     * Kept apart from the label so the ignore checkbox can save it even when setVersionName ran
     * before the views existed.
     */
    private String newVersionName ="";

    private CheckBox checkBox_ignore;
    /**
     * Checking saves the current version name as the one to ignore, and unchecking overwrites the
     * saved value with an empty string. The name is read when the box is toggled, not when the
     * dialog was built.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                PreferenceUtils.saveIgnoreAppNewVersion(mContext,newVersionName);
            }else {
                PreferenceUtils.saveIgnoreAppNewVersion(mContext,"");
            }
        }
    };

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        mRes = context.getResources();
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        initViews();
    }

    public void setOnUpdateListener(OnUpdateApk onUpdateApk) {
        mOnUpdateListener = onUpdateApk;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Needs the dialog created first, since mTitleView is only assigned in initViews.
        mTitleView.setText(title);
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setVersionName(String versionName) {
        newVersionName = versionName;
        // Before onCreate only the stored name changes; initViews never copies it into the label,
        // so call this after showing the dialog for the label to update.
        if (version_name_tv != null) {
            version_name_tv.setText(mRes.getString(R.string.update_found_version) + versionName);
        }
    }

    public void setIgnoreVersionVisibility(boolean isVisibile) {
        if (ll_ignore_version != null) {
            if(isVisibile){
                ll_ignore_version.setVisibility(View.VISIBLE);
            }else {
                ll_ignore_version.setVisibility(View.GONE);
            }
        }
    }

    public void setMaxCount(int maxCount) {
        progressView.setMaxCount(maxCount);
    }

    public void setCurrentCount(int currentCount) {
        progressView.setCurrentCount(currentCount);
        // The label always appends a percent sign, so 42 shows "42%", whatever the max count is.
        tv_progress.setText(currentCount + "%");
    }

    public void setTotalUI(String total) {
        tv_total.setText(total);
    }

    public void setDescription(String msg) {
        if (mMsgView != null) {
            mMsgView.setText(msg);
            mMsgView.setVisibility(View.VISIBLE);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.dialog_title_tv);
        mTitleView.setText(mRes.getString(R.string.update_tips));
        ll_downloading = (LinearLayout) findViewById(R.id.ll_downloading);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_total = (TextView) findViewById(R.id.tv_total);
        mMsgView = (TextView) findViewById(R.id.tv_update_log);
        tv_update_log_title = (TextView) findViewById(R.id.tv_update_log_title);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mUpdateBtn = (TextView) findViewById(R.id.update_now_btn);
        mExitBtn = (TextView) findViewById(R.id.update_exit_btn);
        version_name_tv = findViewById(R.id.version_name_tv);
        checkBox_ignore = findViewById(R.id.ignore_version);
        checkBox_ignore.setOnCheckedChangeListener(checkListener);
        ll_ignore_version = findViewById(R.id.ll_ignore);
        mUpdateBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        if (isForceUpdate) {
            mExitBtn.setText(mRes.getString(R.string.exit_app));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_now_btn) {
            // Without a network only a toast appears. On Wi-Fi the download starts inside this
            // dialog; on any other connection the listener is asked to show the data-usage prompt
            // and this dialog closes. mOnUpdateListener must be set before any button is tapped.
            if (!NetworkUtils.isNetworkConnected(mContext)){
                ToastUtil.showToast(mContext, mRes.getString(R.string.no_net_tips));
            } else {
                // 是否为wifi环境
                if (NetworkUtils.isWifiNetwork(mContext)) {
                    downloadApk();
                } else {
                    mOnUpdateListener.showFlowDataTips();
                    dismiss();
                }
            }
        } else if (id == R.id.update_exit_btn) {
            // A forced update offers no way to dismiss the dialog: the exit button asks the host
            // to quit the app.
            if (isForceUpdate) {
                mOnUpdateListener.exitApp();
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_cancel) {
            // Cancelling closes the dialog and notifies the host; for a forced update, the host is
            // also asked to check again.
            dismiss();
            mOnUpdateListener.cancelCall();
            if(isForceUpdate){
                mOnUpdateListener.reCheckUpdate();
            }
        }
    }

    public void downloadApk() {
        // Swaps the prompt layout for the progress layout before handing mUrl to the listener.
        mTitleView.setText(mRes.getString(R.string.update_downloading));
        ll_downloading.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        ll_button.setVisibility(View.GONE);
        mMsgView.setVisibility(View.GONE);
        version_name_tv.setVisibility(View.GONE);
        version_name_tv.setVisibility(View.GONE);
        tv_update_log_title.setVisibility(View.GONE);
        mOnUpdateListener.apkDownload(mUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the interception holds only while the
        // dialog is showing.
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
    }

    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public boolean onInterceptWakeUpEvent(WakeupType wakeupType) {
            // Every wake-up type is answered with a toast and a return of true.
            ToastUtil.showToast(mContext, mRes.getString(R.string.intercept_wakeup_event));
            return true;
        }
    };


}
