/*
 * Keeps at most one disconnect dialog for the whole app through a lazily created singleton.
 * showDialog dismisses any current dialog before creating and showing a new one for the given
 * activity, and dismissDialog closes and forgets it. setIsFinish and the tip methods act on
 * whichever dialog is current, so they are meant for use between showDialog and dismissDialog.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.app.Activity;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.DisconnectDialog;

/**
 * 断连接弹窗管理类
 */
public class DisconnectDialogManager {

    private DisconnectDialog mDisconnectDialog;

    private DisconnectDialogManager() {
        // private
    }

    public final static DisconnectDialogManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void showDialog(Activity activity, boolean isFinish) {
        // A missing or finishing activity is ignored, and any dialog already showing is left
        // alone.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The old dialog is closed first so two disconnect dialogs never stack.
        if(mDisconnectDialog != null) {
            mDisconnectDialog.dismissView();
            mDisconnectDialog = null;
        }
        mDisconnectDialog = new DisconnectDialog(activity, R.style.CommonDialogStyle, isFinish);
        mDisconnectDialog.showView();
    }

    public void dismissDialog(Activity activity) {
        // When the activity is null, nothing is dismissed and the stored dialog is
        // kept.
        if (activity == null) {
            return;
        }
        if(mDisconnectDialog != null) {
            mDisconnectDialog.dismissView();
        }
        mDisconnectDialog = null;
    }

    /**
     * Does nothing when no dialog is held.
     */
    public void setIsFinish(boolean isFinish) {
        if (mDisconnectDialog != null) {
            mDisconnectDialog.setIsFinish(isFinish);
        }
    }

    /**
     * Assumes showDialog has created a dialog; the field is used without a null check.
     */
    public void showTipOneLayout() {
        mDisconnectDialog.showTipOne();
    }

    public void hideTipOneLayout() {
        mDisconnectDialog.hideTipOne();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and only once.
     */
    private static class LazyHolder {
        private static final DisconnectDialogManager INSTANCE = new DisconnectDialogManager();
    }
}
