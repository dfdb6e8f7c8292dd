/*
 * Base activity for shop screens that adds shared plumbing on top of swipe-back behaviour. It
 * closes itself when the app-wide exit broadcast arrives, binds the back button and title view on
 * every resume, and offers network checks and centered short toasts through the application
 * context. Legacy managed dialogs and their saved state are forwarded to a DialogManager built
 * against this activity. That manager is nulled in onDestroy, so every dialog helper checks for
 * null before use.
 */
package com.mivaro.aiheadset.biushop.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.biushop.ui.view.dialog.DialogManager;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.swipeback.SwipeBackActivity;
import com.mivaro.mobile.login.commonlib.utils.LogX;

public class ShopBaseActivity extends SwipeBackActivity {
    private View mBackButton;
    private TextView mTitleView;
    /**
     * Application context captured in onCreate; isNetworkConnected and both displayToast overloads
     * dereference it, so they require onCreate to have run.
     */
    private Context mContext;

    /**
     * Constructed with this activity during field initialization, before onCreate runs.
     */
    DialogManager mDialogManager = new DialogManager(this);

    private BroadcastReceiver mAppExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        // Paired with the unregister in onDestroy; any sender of this action makes every live
        // instance of this class and its subclasses finish.
        registerReceiver(mAppExitReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.EXIT_APP"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are looked up here rather than in onCreate, so a subclass that sets its layout
        // after super.onCreate is still found; the lookup and listener attach repeat on each
        // resume.
        initView();
        initListener();
    }

    private void initView() {
        mBackButton = findViewById(R.id.btn_back);
        mTitleView = (TextView) findViewById(R.id.title);
    }

    private void initListener() {
        // Layouts without a btn_back view simply get no back handling.
        if (mBackButton != null)
            mBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
    }

    /**
     * Subclasses can override this to change what the back button does; by default the screen
     * closes.
     */
    protected void backClick() {
        finish();
    }

    public void setTitle(String title) {
        // Lets setTitle work even if called before the first onResume has bound the view.
        if (mTitleView == null) {
            mTitleView = (TextView) findViewById(R.id.title);
        }
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * check whether the device is connected to a network
     *
     * @return true if a network is connected or connecting, false otherwise
     */
    public boolean isNetworkConnected(boolean showToast) {

        ConnectivityManager connectMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
        boolean isConnected = false;
        // A connecting network counts as connected; no active network yields false.
        isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
        if (!isConnected && showToast) {
            displayToast(R.string.msg_network_not_connected);
        }
        return isConnected;
    }

    /**
     * display toast shortly
     */
    public void displayToast(String string) {
        Toast toast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void displayToast(int id) {
        Toast toast = Toast.makeText(mContext, getResources().getString(id), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must match the registration in onCreate; without it Android reports a leaked
        // receiver.
        unregisterReceiver(mAppExitReceiver);
        mAppExitReceiver = null;
        mDialogManager = null;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Falls back to the framework default once the manager has been released.
        return mDialogManager != null ? mDialogManager.onCreateDialog(id) : super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (mDialogManager != null) {
            mDialogManager.prepareDialog(id, dialog);
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDialogManager != null) {
            mDialogManager.saveState(outState);
        }
        LogX.i(this, "begin to save the bean=======>");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mDialogManager != null) {
            mDialogManager.restoreState(savedInstanceState);
        }
    }

    public void displayProgressDialog(String message) {
        if (mDialogManager != null) {
            mDialogManager.displayProgressDialog(message);
        }
    }

    public void hideProgressDialog() {
        if (mDialogManager != null) {
            mDialogManager.hideProgressDialog();
        }
    }

    public boolean isUserLogon() {
        SuningAuthManager authManager = SuningAuthManager.getInstance();
        // Login state comes entirely from the shared SuningAuthManager singleton.
        if (authManager.isLogin())
            return true;
        return false;
    }
}
