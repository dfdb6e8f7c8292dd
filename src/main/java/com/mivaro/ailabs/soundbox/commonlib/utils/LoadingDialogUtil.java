/*
 * Keeps one loading dialog at a time in a static field. Showing a dialog replaces the previous
 * one. Hiding it, or a user cancel, dismisses it and clears the field.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.LoadingDialog;

/**
 * activity 加载框工具类
 */
public class LoadingDialogUtil {

    private static LoadingDialog loadingDialog;

    public static void showDefaultLoadingDialog(Context context, String msg, int orientation) {
        // A previous dialog that is still visible is dismissed first. One that is no longer
        // visible is simply replaced.
        if (isShowLoading()) {
            hideLoading();
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setStrLoading(msg);
        loadingDialog.setOrientation(orientation);
        // The new dialog is not yet showing, so show runs here. If show fails, the error is
        // printed and ignored.
        if (!isShowLoading()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A cancel goes through hideLoading, so the static field is cleared as well.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideLoading();
            }
        });
    }

    public static void showLoadingDialog(Context context) {
        showDefaultLoadingDialog(context, "正在加载", 1);
    }

    public static void showLoadingDialog(Context context, String msg) {
        showDefaultLoadingDialog(context, msg, 1);
    }

    public static boolean isShowLoading (){
        if (loadingDialog == null) {
            return false;
        }
        return loadingDialog.isShowing();
    }


    public static void hideLoading() {
        if (loadingDialog != null && loadingDialog.getContext() != null) {
            // hide runs before dismiss, and a failure in dismiss is printed. The field is set to
            // null either way, so isShowLoading returns false afterwards.
            loadingDialog.hide();
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingDialog = null;
    }
}
