/*
 * Shows a birthday picker over this screen, starting at the "birthday" extra or, without one,
 * today, and limited to the years 1900 through the current year. A confirmed date goes to
 * UpdateMemberInfoTask, whose outcome comes back through MyHandler. Success hands the date back to
 * the caller, and failure finishes without a result. Dismissing the picker also finishes the
 * screen.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DateUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.userinfomodule.R;
import com.mivaro.ailabs.soundbox.userinfomodule.task.UpdateMemberInfoTask;
import com.mivaro.ailabs.soundbox.userinfomodule.view.WecareBirthdayPopWindow;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * @Description: 选择生日界面
 */
public class UserBirthdayActivity extends BaseActivity {

    /**
     * 生日
     */
    private String mBirthday;
    /**
     * handler
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.activity_user_birthday, false);
        initData();
        initView();
    }

    /**
     * @Description: 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // May stay null when the extra is absent; showBirthdayDialog then falls back to today.
            mBirthday = intent.getStringExtra("birthday");
        }
    }

    /**
     * @Description: 初始化View
     */
    private void initView() {
        // The picker is shown 200 ms later through mHandler, not directly inside onCreate, so
        // onDestroy drops it when the screen goes away first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads mBirthday when the runnable runs, not when it is posted.
                showBirthdayDialog(mBirthday);
            }
        }, 200);
    }

    /**
     * @param birthday 生日
     * @Description: 设置返回结果
     */
    private void setResult(String birthday) {
        Intent intent = new Intent();
        intent.putExtra("birthday", birthday);
        // Resolves to the framework's setResult(int, Intent), not this String overload. The
        // finish() right after closes the screen so the caller receives the date.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * @param initDate 日期
     * @Description: 显示选择生日框
     */
    private void showBirthdayDialog(String initDate) {
        if (TextUtils.isEmpty(initDate)) {
            // Uses the same yyyy-MM-dd pattern the picker gets for its initial date.
            initDate = DateUtil.format(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        }
        // The current year is formatted as four digits and parsed to an int, so the picker's range
        // ends at this year.
        int endYear = CommonUtils.parseIntByString(DateUtil.format(Calendar.getInstance().getTime(), "yyyy"));
        WecareBirthdayPopWindow wecareBirthdayPopWindow = new WecareBirthdayPopWindow(this, new WecareBirthdayPopWindow.BirthdayClickListener() {
            @Override
            public void sureClick(String date) {
                // A confirmed date is saved with update type 4, then sent back as the "birthday"
                // extra with RESULT_OK.
                mBirthday = date;
                // mBirthday is set before the request so that the success message returns this
                // exact date.
                new UpdateMemberInfoTask(mHandler).updateMemberInfo(4, mBirthday, null);

            }

            @Override
            public void onDismiss() {
                finish();
            }
        }, 1900, endYear, initDate);
        wecareBirthdayPopWindow.showPop(getWindow().getDecorView());
    }

    /**
     * Static and holding the activity only weakly, so queued messages don't keep a destroyed
     * activity alive. Once the activity has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UserBirthdayActivity> mActivityReference;

        MyHandler(UserBirthdayActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserBirthdayActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        // 44 returns mBirthday as "birthday" with RESULT_OK. -44 finishes with no result.
        switch (msg.what) {
            case UpdateMemberInfoTask.FAIL_WHAT:
                finish();
                break;
            case UpdateMemberInfoTask.SUCCESS_WHAT:
                setResult(mBirthday);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Passing 0 and 0 turns off the transition animation when leaving the screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the delayed picker runnable and any pending task messages, so none reach a
        // finishing activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
