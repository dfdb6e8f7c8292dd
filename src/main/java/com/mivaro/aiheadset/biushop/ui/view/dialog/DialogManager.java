/*
 * Runs one indeterminate, non-cancelable progress dialog through the activity's managed dialogs.
 * displayProgressDialog stores the message and calls showDialog, onCreateDialog and prepareDialog
 * build and refresh the dialog for that id, and hideProgressDialog removes it. The message and a
 * showing flag are the shared state, which saveState and restoreState carry through the activity's
 * Bundle.
 */
package com.mivaro.aiheadset.biushop.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Keeps the managed dialogs of an activity (Activity.showDialog/onCreateDialog): a progress
 * dialog with a message, which survives a configuration change through saveState/restoreState.
 */
public class DialogManager {

    public static final int DIALOG_PROGRESS = 0x7f0d0001;

    private static final String KEY_PROGRESS_MESSAGE = "dialog_manager_progress_message";
    private static final String KEY_PROGRESS_SHOWING = "dialog_manager_progress_showing";

    private final Activity mActivity;
    private String mProgressMessage;
    private boolean mProgressShowing;

    public DialogManager(Activity activity) {
        mActivity = activity;
    }

    public Dialog onCreateDialog(int id) {
        if (id == DIALOG_PROGRESS) {
            ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMessage(mProgressMessage);
            return dialog;
        }
        return null;
    }

    /**
     * showDialog builds a dialog only once and reuses it afterwards, so the message stored by the
     * latest displayProgressDialog is set again here before each showing.
     */
    public void prepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_PROGRESS && dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(mProgressMessage);
        }
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putString(KEY_PROGRESS_MESSAGE, mProgressMessage);
            outState.putBoolean(KEY_PROGRESS_SHOWING, mProgressShowing);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mProgressMessage = savedInstanceState.getString(KEY_PROGRESS_MESSAGE);
            mProgressShowing = savedInstanceState.getBoolean(KEY_PROGRESS_SHOWING);
        }
    }

    public void displayProgressDialog(String message) {
        mProgressMessage = message;
        // The message is kept even when the activity is finishing, but then no dialog is shown and
        // the showing flag stays as it was.
        if (mActivity.isFinishing()) {
            return;
        }
        mProgressShowing = true;
        mActivity.showDialog(DIALOG_PROGRESS);
    }

    public void hideProgressDialog() {
        if (mProgressShowing) {
            mProgressShowing = false;
            mActivity.removeDialog(DIALOG_PROGRESS);
        }
    }
}
