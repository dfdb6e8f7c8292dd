/*
 * Displays the user agreement page under a title bar that extends under a translucent status bar.
 * The title's padding view is sized to the status bar offset, the back icon is wired to this
 * activity's click handler, and the title text comes from a string resource. Pause, stop and
 * resume are forwarded to StaticUtils after the framework callbacks.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;

/**
 * 用户协议
 */
public class UserProtocolActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "UserProtocolActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated with the translucent bar already
        // set.
        TranslucentBarUtil.setTranslucentBar(this,true);
        setContentView(R.layout.app_activity_user_protocol);
        getIntentData();
        initTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticUtils.onStop(this);
    }

    @Override
    protected void onResume() {
        LogX.d(TAG,"----------onResume onResume onResume---------");
        super.onResume();
        StaticUtils.onResume(this);
    }



    private void getIntentData() {
    }

    private void initTitle() {
        //设置paddingView的高度
        View paddingView = findViewById(R.id.account_manage_title_paddingView);
        ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();
        // From KITKAT on, the padding uses getStatusBarOffsetPx; on older releases it uses
        // getStatusBarOffsetPx2. Either way, the title sits below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //高版本
            layoutParams.height = TranslucentBarUtil.getStatusBarOffsetPx(this);
        } else {
            //低版本
            layoutParams.height = TranslucentBarUtil.getStatusBarOffsetPx2(this);
        }

        //点击返回键
        ImageView backIv = (ImageView) findViewById(R.id.account_manage_title_back_iv);
        // Clicks on the back icon go to onClick below.
        backIv.setOnClickListener(this);

        //title的name
        TextView nameTv = (TextView) findViewById(R.id.account_manage_title_name_tv);
        nameTv.setText(R.string.common_user_protocol);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
