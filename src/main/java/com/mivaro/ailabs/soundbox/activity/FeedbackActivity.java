/*
 * Collects feedback text and an optional contact and submits them through ReportMsgTask, which
 * answers by posting a message to mHandler. The commit button validates input and shows loading;
 * both handler outcomes hide loading and show a toast, and only a JSON reply with code "0" closes
 * the page. An empty contact is replaced by the stored login account, while a typed one must pass
 * the mobile or email check. The content field is capped at 250 characters, and the first touch on
 * each field is reported once.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.task.ReportMsgTask;

import org.json.JSONObject;

/** 
 * 吐槽界面
 *
 */
public class FeedbackActivity extends BaseActivity {

    private static final String TAG = "FeedbackActivity";

    /**
     * Set on the first touch of each field so its element number is reported only once per page.
     */
    private boolean contentViewHasFocus = false;
    private boolean contactViewHasFocus = false;

    private String mTitle;
    private AppCompatActivity mActivity;

    private EditText mContentView;
    private EditText mContactView;

    /**
     * Created with the no-argument constructor while the activity is built, so task results are
     * handled on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case ReportMsgTask.REPORT_MSG_SUCCESS_WHAT:  // 成功了
                    doReportMsgSuccess(message.obj);
                    break;
                case ReportMsgTask.REPORT_MSG_FAIL_WHAT:   // 失败
                    doReportMsgFail(message.obj);
                    break;
            }
        }
    };

    /**
     * A reply counts as success only if it parses as JSON with code "0"; optString also turns a
     * numeric 0 into "0". A null, unparseable or other-code reply shows the failure toast and
     * keeps the page open for another try.
     */
    private void doReportMsgSuccess(Object obj) {
        hideLoading();

        if (null == obj) {
            ToastUtil.showToast(mActivity, R.string.app_commit_fail);
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(obj.toString());
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);

        }

        if (null == jsonObject) {
            ToastUtil.showToast(mActivity, R.string.app_commit_fail);
            return;
        }

        String code = jsonObject.optString("code");
        if ("0".equals(code)) {
            ToastUtil.showToast(mActivity, R.string.app_commit_success);
            close();
            return;
        }

        ToastUtil.showToast(mActivity, R.string.app_commit_fail);

    }

    /**
     * Any failure message, whatever its payload, ends loading with the same toast.
     */
    private void doReportMsgFail(Object obj) {
        hideLoading();
        ToastUtil.showToast(mActivity, R.string.app_commit_fail);
    }

    /**
     * All checks run before showLoading, so a rejected form never starts the task.
     */
    private void reportMsg() {
        String content = mContentView.getText().toString();
        String contact = mContactView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, R.string.app_commit_need_content_tip);
            return;
        }

        if (TextUtils.isEmpty(contact)) {
            // Falls back to the saved login account, or an empty string if none was saved.
            contact = (String) SharedPreferencesUtils
                    .getParam(mActivity, "login_account", "");
        } else {
            // A typed contact is accepted only if it passes either the phone check or the email
            // check.
            if (!CommonUtils.checkMobileNumber(contact) && !CommonUtils.checkEmail(contact)) {
                ToastUtil.showToast(mActivity, R.string.app_commit_need_contact_tip);
                return;
            }
        }


        showLoading();
        String userCode = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        ReportMsgTask reportMsgTask = new ReportMsgTask(mActivity, mHandler);
        reportMsgTask.reportMsg(userCode, content, contact);
    }

    private void close() {
        mActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_feedback);

        // initData runs first because it sets mTitle, which setTitle needs.
        initData();
        initToolbar(true);
        setTitle(mTitle);
        setRightTxtButton(R.string.app_commit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps too close together are dropped, so one commit does not start two tasks.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                StaticUtils.setElementNo("010003006");
                reportMsg();
            }
        });

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The title comes from the name extra, and a missing or empty extra falls back to the default
     * feedback title.
     */
    private void initData() {
        mActivity = this;
        Intent intent = getIntent();

        if (null != intent) {
            mTitle = intent.getStringExtra("name");
        }

        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.app_feedback_title);
        }
    }

    private void initView() {
        mContentView = (EditText) findViewById(R.id.content);
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!contentViewHasFocus) {
                    LogX.d(TAG, "------------mSearchEditText onTouch------");
                    contentViewHasFocus = true;
                    StaticUtils.setElementNo("010003004");
                }

                // Returning false lets the EditText still handle the touch for focus and the
                // keyboard.
                return false;
            }
        });
        mContentView.addTextChangedListener(new MaxLengthWatcher(250, mContentView));

        mContactView = (EditText) findViewById(R.id.contact);
        mContactView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!contactViewHasFocus) {
                    LogX.d(TAG, "------------mSearchEditText onTouch------");
                    contactViewHasFocus = true;
                    StaticUtils.setElementNo("010003005");
                }

                return false;
            }
        });

    }

    /**
     * Trims an EditText to maxLen characters after each change, keeping the first maxLen
     * characters and clamping the cursor.
     */
    public class MaxLengthWatcher implements TextWatcher {

        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = editText.getText();
            int len = editable.length();

            // setText below fires onTextChanged again, but the text is then exactly maxLen long,
            // so this branch does not repeat. With 250: pasting to 260 characters with the cursor
            // at 260 keeps characters 0 to 249 and moves the cursor to 250.
            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                // setText replaces the Editable, so the old selection end is reapplied to the new
                // one.
                editText.setText(newStr);
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

                // The tip string is formatted with the limit, for example "250".
                ToastUtil.shortToast(mActivity, mActivity.getString(R.string.app_commit_max_length_tip, String.valueOf(maxLen)));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
