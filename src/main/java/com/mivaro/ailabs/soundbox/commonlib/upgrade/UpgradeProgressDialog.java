/*
 * Wraps a Dialog that shows APK download progress and enforces the forced-upgrade rule. The
 * constructor stores the force flag and builds the view at once, so the setters work before show
 * is called. With force 0 the user may dismiss it by touch, back or the cancel text, and only the
 * cancel text also notifies the OnCancelDownloadListener. With force 1 the dialog cannot be
 * cancelled, and both back and the cancel text end the process through System.exit(0).
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

public class UpgradeProgressDialog {
    private static final String TAG = "UpgradeProgressDialog";
    private Context mContext;

    private TextView mCancleTextView;
    private ProgressBar mProgressBar;
    private TextView mPercentView;
    private TextView mProgressView;
    private Dialog mDialog;
    private OnCancelDownloadListener mOnCancelDownloadListener;
    /**
     * 0 means optional and 1 forced; any other value disables cancelling yet makes the cancel text
     * and back key do nothing.
     */
    private int mForceUpgrade = 0;

    public interface OnCancelDownloadListener {
        void onCancelDownload();
    }

    public UpgradeProgressDialog(Context context, int forceUpgrade) {
        mContext = context;
        mForceUpgrade = forceUpgrade;
        init();
    }

    public void setOnCancelDownloadListener(OnCancelDownloadListener onCancelDownloadListener) {
        mOnCancelDownloadListener = onCancelDownloadListener;
    }


    private void init() {
        mDialog = new Dialog(mContext, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_upgrade_progress, null);
        mCancleTextView = (TextView) view.findViewById(R.id.download_dialog_cancle);
        mProgressBar = (ProgressBar) view.findViewById(R.id.download_progressBar);
        mPercentView = (TextView) view.findViewById(R.id.download_percent);
        mProgressView = (TextView) view.findViewById(R.id.progress_tv);

        mCancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path calls the listener, which is how the manager cancels the
                // download.
                if (mForceUpgrade == 0) {//非强制升级
                    mDialog.dismiss();
                    if (mOnCancelDownloadListener != null) {
                        mOnCancelDownloadListener.onCancelDownload();
                    }
                } else if (mForceUpgrade == 1) {//强制升级
                    // Exiting the process is the only way out while an upgrade is mandatory.
                    System.exit(0);
                }
            }
        });

        mDialog.setContentView(view);
        if (mForceUpgrade == 0) {//非强制升级
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
        } else {//强制升级
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back presses are consumed here for every force value; in the optional case the
                // dialog is dismissed without calling the cancel listener, unlike the cancel text.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mForceUpgrade == 0) {//非强制升级
                        mDialog.dismiss();
                    } else if (mForceUpgrade == 1) {//强制升级
                        System.exit(0);
                    }
                    return true;
                }
                return false;
            }
        });

    }


    public void show() {
        // The isShowing guards keep repeated show or dismiss calls from acting twice.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setCancelText(String str) {
        mCancleTextView.setText(str);
    }

    /**
     * 设置进度
     * @param current
     * @param total
     */
    public void setProgressTip(long current, long total) {
        // Negative inputs are clamped to 0 before formatting so the text never shows a negative
        // size.
        if (current < 0) {
            current = 0;
        }
        if (total < 0) {
            total = 0;
        }
        LogX.i(TAG, "current==>>" + current);
        LogX.i(TAG, "total==>>" + total);
        int percent = 0;
        if (total != 0) {
            // Computed in long so current*100 cannot overflow for large files; for example 512 of
            // 2048 gives 51200/2048 = 25. With total 0 the bar is left unchanged and the text
            // shows 0%.
            percent = (int) (current * 100 / total);
            LogX.i(TAG, "progress==>>" + percent);
            mProgressBar.setProgress(percent);
        }

        String currentProgress = CommonUtils.getSizeByByte(current);
        String totalProgress = CommonUtils.getSizeByByte(total);
        mProgressView.setText(currentProgress + "/" + totalProgress);
        mPercentView.setText(percent + "%");
    }
}
