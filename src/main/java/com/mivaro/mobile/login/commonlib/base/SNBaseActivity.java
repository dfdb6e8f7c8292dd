/*
 * Base screen on top of the swipe-back activity that wires a back button and a title view, offers
 * toast and connectivity helpers, and owns a non-cancelable progress dialog for subclasses. In
 * onCreate it registers a receiver for an app-exit broadcast, so every open screen built on it
 * finishes when that broadcast arrives, and it unregisters the receiver in onDestroy. Views are
 * looked up in onResume rather than onCreate, so a subclass can set its content view after calling
 * super.onCreate.
 */
package com.mivaro.mobile.login.commonlib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.commonlib.swipeback.SwipeBackActivity;

public class SNBaseActivity extends SwipeBackActivity {
    private View mBackButton;
    private TextView mTitleView;
    protected Button mPositiveButton;
    private Context mContext;

    protected BaseProgessDialog reqProgessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for toasts and the connectivity service, so those calls
        // do not hold on to this activity.
        this.mContext = getApplicationContext();

        // Built with the activity itself, because a dialog needs an activity window.
        // setCancelable(false) keeps the back key from closing it during a request.
        reqProgessDialog = new BaseProgessDialog(this);
        reqProgessDialog.setCancelable(false);

        registerReceiver(mAppExitReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.EXIT_APP"));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the back listener is attached again each time; setting the same
        // kind of listener again simply replaces it.
        initView();
        initListener();
    }

    private void initView() {
        mBackButton = findViewById(R.id.btn_back);
        mTitleView = (TextView) findViewById(R.id.title);
    }

    private void initListener() {
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backClick();
                }
            });
        }
    }

    /**
     * Subclasses override this to change what the back button does; the default just closes the
     * screen.
     */
    protected void backClick() {
        finish();
    }

    public void setTitle(String title) {
        // setTitle may be called before the first onResume, so it looks the view up on demand. If
        // the layout has no title view, the call does nothing.
        if (mTitleView == null) {
            mTitleView = (TextView) findViewById(R.id.title);
        }
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * 检测当前窗口网络
     *
     * @param toast：是否弹Toast
     * @return
     */
    public boolean isNetworkConnected(boolean toast) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. A network that is still connecting
        // already counts as connected.
        boolean isConnected = ni != null && ni.isConnectedOrConnecting();
        if (!isConnected && toast) {
            displayToast(R.string.msg_network_not_connected);
        }
        return isConnected;
    }

    public void displayToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void displayToast(int resId) {
        Toast toast = Toast.makeText(mContext, getResources().getString(resId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 监听App退出广播
     */
    private BroadcastReceiver mAppExitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the window goes away avoids a
        // leaked-window error.
        if (reqProgessDialog != null && reqProgessDialog.isShowing()) {
            reqProgessDialog.dismiss();
        }
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mAppExitReceiver);
        mAppExitReceiver = null;
    }

}
