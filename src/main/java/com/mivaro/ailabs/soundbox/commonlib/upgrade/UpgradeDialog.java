/*
 * Shows an upgrade prompt with a title, description, version, size and two buttons. The update
 * button passes the stored URL to the OnUpdateApk listener and closes the dialog; the exit button
 * only closes it. The views exist only after onCreate, so setTitle, setApkSize and setDescription
 * must be called after show(), while setVersionName checks for null instead. For a forced upgrade
 * the exit button is removed and Back ends the process.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.R;

/**
 * 升级dialog
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mMsgView;
    private TextView mApkSize;
    private TextView mUpdateBtn;
    private TextView mExitBtn;
    private TextView version_name_tv;
    /**
     * True for a forced upgrade; initViews and onBackPressed read it.
     */
    boolean mExitBtnHide;

    private String mUrl;

    private OnUpdateApk mOnUpdateListener;

    /**
     * @param isHide    如果是强制升级，则隐藏退出按钮
     */
    public UpgradeDialog(Context context, int theme, boolean isHide) {
        super(context, theme);
        mExitBtnHide = isHide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_upgrade);
        initViews();
    }

    public void setOnUpdateListener(OnUpdateApk listener) {
        mOnUpdateListener = listener;
    }

    @Override
    public  void setTitle(CharSequence title){
        super.setTitle(title);
        mTitleView.setText(title);
    }

    /**
     * The label is always shown: "2MB" displays as 文件大小：2MB, and an empty value shows the bare
     * label.
     */
    public void setApkSize(String apkSize) {
        String size = "文件大小：" + apkSize;
        String newSize = TextUtils.isEmpty(size) ? "" : size;
        mApkSize.setText(newSize);
    }

    @Override
    public void onBackPressed() {
        // With the exit button hidden, Back does not dismiss the dialog; System.exit ends the
        // whole process instead.
        if (!mExitBtnHide) {
            super.onBackPressed();
        } else {
            System.exit(0);//强制升级时，点击返回键退出程序
        }
    }

    public void setVersionName(String versionName) {
        if (null != version_name_tv) {
            version_name_tv.setText("软件版本：" + versionName);
        }
    }

    public void setDescription(String description){
        mMsgView.setText(description);
    }

    public void setUrl(String url){
        this.mUrl = url;
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.dialog_title_tv);
        mMsgView = (TextView) findViewById(R.id.update_bug_tv);
        mApkSize= (TextView) findViewById(R.id.update_apksize_tv);
        mUpdateBtn = (TextView) findViewById(R.id.update_now_btn);
        mExitBtn = (TextView) findViewById(R.id.update_exit_btn);
        version_name_tv = (TextView) findViewById(R.id.version_name_tv);
        mUpdateBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        // Visibility is set once here from the constructor flag and is not changed later.
        if (mExitBtnHide) {
            mExitBtn.setVisibility(View.GONE);
        } else {
            mExitBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_now_btn) {
            // setOnUpdateListener must be called before the user taps update, and the URL passed
            // is null unless setUrl was called.
            mOnUpdateListener.apkDownload(mUrl);
            this.dismiss();
        } else if (v.getId() == R.id.update_exit_btn) {
            this.dismiss();
        }
    }

    /**
     * 更新apk文件的接口
     */
    public interface OnUpdateApk {
        void apkDownload(String url);
    }
}
