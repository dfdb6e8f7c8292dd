/*
 * Shows a notice that the network is down, with a title, up to three tips, an optional Wi‑Fi
 * settings link and a confirm button. The constructor sets a dismiss listener that asks the
 * current device to reconnect when the phone has a network but the device is offline, and then
 * finishes the host Activity if the finish flag is set. The confirm button, dismissView and the
 * back key all close the dialog through that listener. The view fields are filled only in
 * onCreate, so the text and visibility setters need the dialog to have been shown or created
 * first.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;

/**
 * Describe:
 * 断网弹框
 */

public class DisconnectDialog extends Dialog {
    private static final String TAG = "DisconnectDialog";
    // 点击事件监听
    private DisconnectDialog.OnListener mOnListener;

    // 标题
    private TextView mTitleView;
    // 第一条提示
    private LinearLayout mTipOneLayout;
    private TextView mTip1View;
    // 第二条提示
    private TextView mTip2View;
    // 第三条提示
    private TextView mTip3View;
    // 设置Wi‑Fi
    private TextView mGoSettingView;
    // 知道了
    private TextView mGotView;
    private Context mContext;

    /**
     * Read when the dialog closes rather than stored into the listener, so setIsFinish can change
     * the outcome up to the moment of dismissal.
     */
    private boolean mIsFinish = false;

    public DisconnectDialog(Context context, int themeResId, boolean isFinish) {
        super(context, themeResId);
        mContext = context;
        mIsFinish = isFinish;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogX.d(TAG, "onDismiss");
                DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
                // Reconnects only when all three conditions hold: the phone reports a network, a
                // current device exists, and that device is not already connected. With no network
                // or no device, nothing is attempted.
                if(NetWorkUtil.isNetworkConnected(mContext) && duerDevice!=null && !duerDevice.isConnected()){
                    LogX.d(TAG, "手动重连");
                    duerDevice.connect(mContext);
                }

                if(mIsFinish){
                    finish();
                }
            }
        });
    }

    public void setIsFinish(boolean isFinish){
        mIsFinish = isFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_disconnect);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // The base handler cancels the dialog when it is cancelable, which also runs the dismiss
        // listener set in the constructor.
        super.onBackPressed();
        LogX.d(TAG, "onBackPressed");
        if(mIsFinish){
            finish();
        }
    }

    private void initViews() {
        mTitleView = findViewById(R.id.dialog_disconnect_title);
        mTipOneLayout = findViewById(R.id.tips_one_layout);
        mTip1View = findViewById(R.id.dialog_disconnect_tip1);
        mTip2View = findViewById(R.id.dialog_disconnect_tip2);
        mTip3View = findViewById(R.id.dialog_disconnect_tip3);
        mGoSettingView = findViewById(R.id.go_setting);
        // Hidden by default; callers show it with setSettingVisibility after the dialog is
        // created.
        mGoSettingView.setVisibility(View.GONE);
        mGoSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.goWifiSetting(mContext);
            }
        });
        mGotView = findViewById(R.id.got);
        mGotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, so it sees the dialog still showing and runs
                // ahead of the reconnect check and any finish.
                if (mOnListener != null) {
                    mOnListener.onGot();
                }
                dismissView();
            }
        });
    }

    public void showView() {
        // Any exception from show is printed and dropped, so the caller gets no sign that the
        // dialog failed to appear.
        try{
            show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissView() {
        try{
            dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a context that is not an Activity, such as an application context.
     */
    private void finish() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTipOne(String tipOne) {
        mTip1View.setText(tipOne);
    }

    public void setTipTwo(String tipTwo) {
        mTip2View.setText(tipTwo);
    }

    public void setTipThree(String tipThree) {
        mTip3View.setText(tipThree);
    }

    public void setSettingVisibility(int visibility) {
        mGoSettingView.setVisibility(visibility);
    }

    public void setConfirmText(String text) {
        mGotView.setText(text);
    }

    /**
     * Shows or hides the whole layout around the first tip, not just its text.
     */
    public void showTipOne(){
        mTipOneLayout.setVisibility(View.VISIBLE);
    }

    public void hideTipOne(){
        mTipOneLayout.setVisibility(View.GONE);
    }

    public interface OnListener {
        void onGot();
    }
}
