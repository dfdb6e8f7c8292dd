/*
 * Edits the user's nickname, prefilled from the "nickname" extra. The toolbar's Save button checks
 * the text and sends a valid name with update type 1 through UpdateMemberInfoTask. MyHandler
 * relays the outcome: success returns the name as the "nickname" extra, and failure shows a
 * message and finishes.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClearEditText;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.userinfomodule.R;
import com.mivaro.ailabs.soundbox.userinfomodule.task.UpdateMemberInfoTask;

import java.lang.ref.WeakReference;

/**
 * @Description: 修改用户昵称界面
 */
public class UserNicknameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 昵称输入框
     */
    private ClearEditText mNicknameView;

    /**
     * 昵称信息
     */
    private String mNickname;
    /**
     * handler
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nickname);
        initData();
        initView();
    }

    /**
     * @Description: 初始化
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // May be null, in which case the input field starts empty.
            mNickname = intent.getStringExtra("nickname");
        }
    }

    /**
     * @Description: 初始化View
     */
    private void initView() {
        //初始化标头
        initToolbar(true);
        setTitle("修改昵称");
        // The shared toolbar's right text view serves as the Save button, so it is made visible
        // and wired here.
        TextView rightView = (TextView) findViewById(R.id.common_toolbar_right_txt);
        rightView.setOnClickListener(this);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("保存");
        //初始化昵称输入框
        mNicknameView = (ClearEditText) findViewById(R.id.nickname_view);
        if (!TextUtils.isEmpty(mNickname)) {
            mNicknameView.setText(mNickname);
        }
    }

    /**
     * @param nickname 用户昵称
     *
     * @Description: 设置返回值
     */
    private void setResult(String nickname) {
        Intent intent = new Intent();
        intent.putExtra("nickname", nickname);
        setResult(RESULT_OK, intent);
        // Calling finish() right after the framework's setResult hands the new name back to the
        // caller.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_toolbar_right_txt) {//点击保存按钮
            // mNickname takes the edited text here, so a later success message returns exactly
            // what was sent.
            mNickname = String.valueOf(mNicknameView.getText());
            if (!TextUtils.isEmpty(mNickname)) {
                // Length comes from CommonUtils.getStrLength, not String.length(), and the 4 to 20
                // limits apply to that measure.
                int nickLength = CommonUtils.getStrLength(mNickname);
                // The all-digit message fires only within 4 to 20. For example, a digits-only name
                // measured at 3 gets the too-short message instead. In Java, \d matches only 0-9
                // by default.
                if (mNickname.matches("^\\d+$") && (nickLength >= 4 && nickLength <= 20)) {
                    ToastUtil.showToast(this, "昵称不能设置成纯数字");
                } else if (nickLength < 4) {
                    ToastUtil.showToast(this, "昵称长度不能小于4个字符");
                } else if (nickLength > 20) {
                    ToastUtil.showToast(this, "昵称长度不能大于20个字符");
                } else {
                    // Only text that passed every check above reaches the server.
                    new UpdateMemberInfoTask(mHandler).updateMemberInfo(1, mNickname, null);
                }
            } else {
                // Empty text only prompts for a nickname; nothing is sent.
                ToastUtil.showToast(this, "请输入昵称");
            }
        }
    }

    /**
     * Static with a weak reference, so pending update messages don't keep the activity alive; they
     * are dropped once it is collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UserNicknameActivity> mActivityReference;

        MyHandler(UserNicknameActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserNicknameActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case UpdateMemberInfoTask.FAIL_WHAT:
                // Failure shows the reason first, then closes without a result.
                modifyUserNicknameResult(msg.obj);
                finish();
                break;
            case UpdateMemberInfoTask.SUCCESS_WHAT:
                setResult(mNickname);
                break;
            default:
                break;
        }
    }

    /**
     * @param result 回调结果
     *
     * @Description: 修改用户昵称结果
     */
    private void modifyUserNicknameResult(Object result) {
        try {
            // A result that isn't an OkHttpException throws a ClassCastException, which is caught,
            // so no toast appears. A null result falls through to the hint about allowed
            // characters.
            OkHttpException exception = (OkHttpException) result;
            if (exception != null && null != exception.getEmsg()) {
                ToastUtil.shortToast(this,String.valueOf(exception.getEmsg()));
            } else {
                ToastUtil.shortToast(this,"昵称由中文、英文、数字、-和_组成");
            }
        } catch (Exception e) {
            e.printStackTrace();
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
