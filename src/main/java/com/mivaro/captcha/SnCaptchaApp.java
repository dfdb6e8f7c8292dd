package com.mivaro.captcha;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Entry of the human-check captcha: init opens CaptchaDialog with the page for the ticket, and
 * the page's outcome reaches the SnListener: snGetDialogResult carries the verification result the
 * login request then sends.
 */
public class SnCaptchaApp {

    public interface SnListener {
        void snCancelDialog();

        void snDialogReady();

        void snGetDialogResult(String result);

        void snDialogSuccess();

        void snDialogOnError();

        void snDialogClose();
    }

    private static final SnCaptchaApp INSTANCE = new SnCaptchaApp();

    private SnListener mListener;
    private CaptchaDialog mDialog;

    private SnCaptchaApp() {
    }

    public static SnCaptchaApp getInstance() {
        return INSTANCE;
    }

    public void setDialogTextView(String title, String subtitle) {
        CaptchaConfig.setTexts(title, subtitle);
    }

    public void setSnListener(SnListener listener) {
        mListener = listener;
    }

    /**
     * @param ticket the captcha ticket of the login service
     * @param width  width asked for the page, in dp (the dialog sizes itself to the screen)
     * @param height height asked for the page, in dp
     * @param env    environment of the captcha service: sit, pre, xgpre or prd
     */
    public void init(Activity activity, String ticket, int width, int height, String env) {
        CaptchaConfig.set(ticket, env);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        final CaptchaDialog dialog = new CaptchaDialog(activity);
        mDialog = dialog;
        dialog.setListener(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.snDialogSuccess();
                }
            }

            @Override
            public void onReady(Boolean verify) {
                if (mListener != null) {
                    mListener.snDialogReady();
                }
            }

            @Override
            public void onClose() {
                if (mListener != null) {
                    mListener.snDialogClose();
                }
            }

            @Override
            public void onResult(boolean success, String message) {
                if (success) {
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.snGetDialogResult(message);
                    }
                } else if (mListener != null) {
                    mListener.snDialogOnError();
                }
            }

            @Override
            public void onPageLoaded() {
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mListener != null) {
                    mListener.snCancelDialog();
                }
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
