/*
 * Shows a title bar and one toggle that reads and writes the service-message receiving flag held
 * by the ServiceMsgSwitchUtil singleton. onCreate takes the title from the "name" extra, sizes the
 * status-bar padding, binds the toggle, then loads the stored flag into it. Each user toggle
 * reports an element number through StaticUtils and then writes the new flag back.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.mqttpush.ServiceMsgSwitchUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;

public class MessageSettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "MessageSettingActivity";
    /**
     * Title shown in the bar; it falls back to the string resource when the extra is absent or
     * empty.
     */
    private String mTitle;
    private ToggleButton msgToggleBtn;
    /**
     * Assigned in initData; onCheckedChanged reads and writes the flag through it.
     */
    private ServiceMsgSwitchUtil serviceMsgSwitchUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content is laid out under a translucent status bar, and initTitle sizes a padding
        // view to the status-bar offset so the title sits below it.
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.app_activity_message_setting);

        // Must run before initTitle, which displays mTitle.
        getIntentData();
        initTitle();
        // initView must precede initData: initData uses msgToggleBtn and re-attaches the listener
        // after setting the state.
        initView();
        initData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("name");
        }
        // Covers a null intent, a missing extra and an empty string alike.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.common_msg_setting_title);
        }
    }

    private void initTitle() {
        View lFrameBg = findViewById(R.id.account_manage_title_paddingView);
        ViewGroup.LayoutParams layoutParams = lFrameBg.getLayoutParams();
        //4.4及以上版本适配
        if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.height = TranslucentBarUtil.getStatusBarOffsetPx(this);
        } else {
            layoutParams.height = TranslucentBarUtil.getStatusBarOffsetPx2(this);
        }
        //设置返回按钮的监听
        ImageView backImg = (ImageView) this.findViewById(R.id.account_manage_title_back_iv);
        backImg.setOnClickListener(this);
        //设置标题
        TextView titleNameTv = (TextView) this.findViewById(R.id.account_manage_title_name_tv);
        titleNameTv.setText(mTitle);
    }

    private void initView() {
        msgToggleBtn = (ToggleButton) findViewById(R.id.msg_setting_toggle_btn);
        msgToggleBtn.setOnCheckedChangeListener(this);
    }


    private void initData() {
        serviceMsgSwitchUtil = ServiceMsgSwitchUtil.getInstance();
        // The listener is detached while the stored state is shown, so no user event is reported.
        msgToggleBtn.setOnCheckedChangeListener(null);
        // The toggle shows the stored flag.
        if(serviceMsgSwitchUtil.isReceiveServiceMsg()){
            msgToggleBtn.setChecked(true);
        }else{
            msgToggleBtn.setChecked(false);
        }
        msgToggleBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.account_manage_title_back_iv:
                //点击返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Logs the state on every callback, before the id check.
        LogX.d(TAG, "------compoundButton.isChecked() = " + compoundButton.isChecked());
        // Only the message toggle is handled; any other button sharing this listener is ignored.
        if (compoundButton.getId() == R.id.msg_setting_toggle_btn) {
            if (compoundButton.isChecked()) {
                // 打开的开关
                LogX.d(TAG, "---1111---compoundButton.isChecked() = " +
                        compoundButton.isChecked());
                // The element number reports which way the switch was turned: one code for on,
                // another for off.
                StaticUtils.setElementNo("010005002");
                // Writes only when the stored value differs.
                if (!serviceMsgSwitchUtil.isReceiveServiceMsg()){
                    serviceMsgSwitchUtil.setReceiveServiceMsg(true);
                }
            }else{
                // 关闭开关
                LogX.d(TAG, "---2222---compoundButton.isChecked() = " +
                        compoundButton.isChecked());
                StaticUtils.setElementNo("010005001");
                // Same guard as the "on" branch, so turning off an already-off flag writes
                // nothing.
                if (serviceMsgSwitchUtil.isReceiveServiceMsg()){
                    serviceMsgSwitchUtil.setReceiveServiceMsg(false);
                }
            }
        }
    }
}
