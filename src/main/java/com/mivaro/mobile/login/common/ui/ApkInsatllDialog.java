/*
 * Update dialog that offers to install a new app version, shows download progress and lets the
 * user ignore that version. Views are bound in onCreate, so setters that touch views without a
 * null check must be called after the dialog is created. setForceUpdate, by contrast, must be
 * called before creation to change the exit button text. Button clicks go to the
 * OnApkInstallListener, whose callbacks separate a normal install, quitting under forced update,
 * and re-checking after a forced-update cancel. While the dialog is shown, a Bluetooth listener
 * answers wake-up events with a toast.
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
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.mobile.login.R;

public class ApkInsatllDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleView;
    private TextView mMsgView;
    private TextView mUpdateBtn;
    private TextView mExitBtn;
    private TextView tv_progress;
    private TextView tv_total;
    private ProgressView progressView;
    private LinearLayout ll_downloading;
    private LinearLayout ll_cancel;
    private TextView mApkSize, tv_cancel, tv_update_log_title;
    private LinearLayout ll_button;
    private String mUrl;
    private Resources mRes;
    private TextView version_name_tv;
    /**
     * Kept so the ignore checkbox can save it. It stays empty until setVersionName is called.
     */
    private String newVersionName = "";
    private CheckBox checkBox_ignore;
    private LinearLayout ll_ignore_version;
    OnApkInstallListener mOnApkInstallListener;
    private Context mContext;
    /**
     * Read once in initViews and again on every exit or cancel click.
     */
    boolean isForceUpdate;

    public ApkInsatllDialog(Context context, int themeResId) {
        super(context, themeResId);
        mRes = context.getResources();
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        initViews();
    }

    public void setOnApkInstallListener(OnApkInstallListener formal) {
        mOnApkInstallListener = formal;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mTitleView is bound in onCreate, so calling this earlier throws NullPointerException.
        mTitleView.setText(title);
    }

    public void setForceUpdate(boolean isUpdate) {
        isForceUpdate = isUpdate;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * 版本名
     *
     * @param name 文案
     */
    public void setVersionName(String name) {
        // The name is stored even when the view is not bound yet. The label text is set only when
        // version_name_tv exists, so calling this before onCreate updates only the saved value.
        this.newVersionName = name;
        if (null != version_name_tv) {
            version_name_tv.setText(mRes.getString(R.string.update_found_version) + name);
        }
    }

    /**
     * 显示或隐藏，不提示该版本更新
     *
     * @param visible true, 显示；false, 隐藏
     */
    public void setIgnoreVersionVisibility(boolean visible) {
        if (null != ll_ignore_version) {
            if (visible) {
                ll_ignore_version.setVisibility(View.VISIBLE);
            } else {
                ll_ignore_version.setVisibility(View.GONE);
            }
        }
    }

    public void setMaxCount(int i) {
        progressView.setMaxCount(i);
    }

    public void setCurrentCount(int count) {
        progressView.setCurrentCount(count);
        // The count is shown as a percent label, e.g. 42 gives "42%", next to the progress view.
        tv_progress.setText(count + "%");
    }

    public void setTotalUI(String size) {
        tv_total.setText(size);
    }

    public void setDescription(String apkSize) {
        if (null != mMsgView) {
            mMsgView.setText(apkSize);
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
        mUpdateBtn.setText(mRes.getString(R.string.install_apk));
        mExitBtn = (TextView) findViewById(R.id.update_exit_btn);
        version_name_tv = (TextView) findViewById(R.id.version_name_tv);
        checkBox_ignore = (CheckBox) findViewById(R.id.ignore_version);
        checkBox_ignore.setOnCheckedChangeListener(checkListener);
        ll_ignore_version = (LinearLayout) findViewById(R.id.ll_ignore);
        mUpdateBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Only the state at creation time is used here; changing isForceUpdate later does not
        // relabel the exit button.
        if (isForceUpdate) {
            mExitBtn.setText(mRes.getString(R.string.exit_app));
        }
    }

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking stores the current newVersionName as the ignored version, and unchecking
            // overwrites it with an empty string.
            if (isChecked) {
                PreferenceUtils.saveIgnoreAppNewVersion(mContext, newVersionName);
            } else {
                PreferenceUtils.saveIgnoreAppNewVersion(mContext, "");
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Switches the layout to the downloading state, then calls onInstall and dismisses. The
        // listener must be set before a click, or this throws NullPointerException.
        if (id == R.id.update_now_btn) {
            mTitleView.setText(mRes.getString(R.string.update_downloading));
            ll_downloading.setVisibility(View.VISIBLE);
            ll_cancel.setVisibility(View.VISIBLE);
            ll_button.setVisibility(View.GONE);
            mMsgView.setVisibility(View.GONE);
            version_name_tv.setVisibility(View.GONE);

            version_name_tv.setVisibility(View.GONE);
            tv_update_log_title.setVisibility(View.GONE);
            mOnApkInstallListener.onInstall();
            dismiss();
        } else if (id == R.id.update_exit_btn) {
            // Under forced update the dialog stays open and the listener decides how to quit;
            // otherwise the dialog just closes.
            if (isForceUpdate) {
                mOnApkInstallListener.exitAppWithoutInstall();
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_cancel) {
            // Cancel always closes the dialog. Under forced update the listener is also asked to
            // check for the install again.
            dismiss();
            if (isForceUpdate) {
                mOnApkInstallListener.reCheckInstallTips();
            }
        }

    }

    /**
     * Registered in onStart and removed in onStop, so it is active only while the dialog is
     * visible. It returns true and shows a toast for every wake-up type.
     */
    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public boolean onInterceptWakeUpEvent(WakeupType wakeupType) {
            ToastUtil.showToast(mContext, mRes.getString(R.string.intercept_wakeup_event));
            return true;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
    }

    /**
     * Button callbacks. exitAppWithoutInstall and reCheckInstallTips are called only when
     * isForceUpdate is true.
     */
    public interface OnApkInstallListener {
        void onInstall();

        /**
         * 强制升级，退出app，不安装
         */
        void exitAppWithoutInstall();

        /**
         * 强制升级，点击了"取消"并且重新校验新安装包
         */
        void reCheckInstallTips();
    }
}
