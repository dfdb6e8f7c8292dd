/*
 * Wraps a single SendStatusDialog bound to an activity and moves it through sending, success, fail
 * and normal states. The show-sending call is the only one that opens the dialog; the success,
 * fail and hide calls act only while it is already showing, so they must follow it. Every call
 * first checks that the activity is present and not finishing.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter;

import android.app.Activity;

import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.SendStatusDialog;

public class SendStatusDialogUtil {
    private Activity activity;

    private SendStatusDialog sendStatusDialog;

    public SendStatusDialogUtil(Activity activity) {
        this.activity = activity;
        if (sendStatusDialog == null) {
            sendStatusDialog = new SendStatusDialog(activity);
            sendStatusDialog.setCancelable(true);
            sendStatusDialog.setCanceledOnTouchOutside(false);
        }
    }

    private boolean isShowLoading() {
        return sendStatusDialog != null && sendStatusDialog.isShowing();
    }

    /**
     * Does nothing if the dialog is already showing, so repeated calls don't reset a success or
     * fail state back to sending.
     */
    public void showSendingDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (!isShowLoading()) {
                sendStatusDialog.setSendStatus(SendStatusDialog.SendStatus.SENDING);
                sendStatusDialog.show();
            }
        }
    }

    /**
     * Changes the state of a dialog that is already open; if sending was never shown, this does
     * nothing.
     */
    public void showSendSuccessDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (isShowLoading()) {
                sendStatusDialog.setSendStatus(SendStatusDialog.SendStatus.SEND_SUCCESS);
                sendStatusDialog.show();
            }
        }
    }

    public void showSendFailDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (isShowLoading()) {
                sendStatusDialog.setSendStatus(SendStatusDialog.SendStatus.SEND_FAIL);
                sendStatusDialog.show();
            }
        }
    }

    /**
     * Resets the state to NORMAL before dismissing, so a later show starts from a neutral state.
     */
    public void hideLoading() {
        if (activity != null && !activity.isFinishing()) {
            if (isShowLoading()) {
                sendStatusDialog.setSendStatus(SendStatusDialog.SendStatus.NORMAL);
                sendStatusDialog.dismiss();
            }
        }
    }

}
