/*
 * Lets the user choose a gender. Tapping an option sends update type 3 through
 * UpdateMemberInfoTask, with "1" for male and "2" for female, and MyHandler relays the result.
 * Success returns the shown label, not the code, as the "sex" extra. Failure, the backdrop and
 * cancel all finish with no result.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.userinfomodule.R;
import com.mivaro.ailabs.soundbox.userinfomodule.task.UpdateMemberInfoTask;

import java.lang.ref.WeakReference;

/**
 * @Description: 选择性别界面
 */
public class UserSexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户性别
     */
    private String mSex;
    /**
     * handler
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.activity_user_sex, false);
        initView();
    }

    /**
     * @Description: 初始化view
     */
    private void initView() {
        // The backdrop and cancel both close the screen; the two option views start the update.
        findViewById(R.id.user_sex_bg_view).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.cancel_view);
        textView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.man_view);
        textView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.women_view);
        textView.setOnClickListener(this);
    }

    /**
     * @param sex 用户性别
     *
     * @Description: 设置返回结果
     */
    private void setResult(String sex) {
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        // This is the framework's setResult(int, Intent) with RESULT_OK, and finish() returns to
        // the caller at once.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_sex_bg_view || v.getId() == R.id.cancel_view) {//点击灰色区域或者点击取消
            finish();
        } else if (v.getId() == R.id.man_view) {//点击男
            // The label is stored before the request so the success handler can return it, while
            // the server gets the numeric code.
            mSex = "男";
            new UpdateMemberInfoTask(mHandler).updateMemberInfo(3, "1", null);
        } else if (v.getId() == R.id.women_view) {//点击女
            mSex = "女";
            new UpdateMemberInfoTask(mHandler).updateMemberInfo(3, "2", null);
        }
    }

    /**
     * Static with a weak reference, so queued update messages don't keep the activity alive; they
     * are dropped once it is collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UserSexActivity> mActivityReference;

        MyHandler(UserSexActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserSexActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            // Failure closes silently, with no message and no result.
            case UpdateMemberInfoTask.FAIL_WHAT:
                finish();
                break;
            case UpdateMemberInfoTask.SUCCESS_WHAT:
                setResult(mSex);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the handler reference is dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

}
