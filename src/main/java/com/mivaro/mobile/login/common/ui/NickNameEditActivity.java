/*
 * Lets the user change their nickname, starting from the "nickName" intent extra. Saving sends one
 * of two requests: an empty trimmed entry asks the server to clear the stored value, and any other
 * entry is length-checked and then sent as an update. On a response code of 1000, either path
 * broadcasts a user-info-changed intent, sets RESULT_OK and finishes. A logout broadcast, listened
 * for from onCreate until onDestroy, closes the screen.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.task.ClearUserInfoTask;
import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NickNameEditActivity extends BaseActivity {
    private Context mContext;
    private View mBackButton,root_view;
    private Button btn_delete, btn_positive;
    private TextView titlebar;
    private EditText etNickname;

    private String TAG = NickNameEditActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_nickname_edit);

        // Only on SDK 23 and above is the root view padded down by the status bar height, which
        // keeps the content clear of the status bar area; older versions get no padding.
        if (Build.VERSION.SDK_INT >= 23) {
            root_view = findViewById(R.id.root_view);
            root_view.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }

        mContext = NickNameEditActivity.this;
        initUI();
        // The receiver is a field initialised before onCreate runs. It must be registered exactly
        // once here, because onDestroy unregisters it unconditionally and unregisterReceiver
        // throws for a receiver that was never registered.
        registerReceiver(logoutReceiver,new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
    }

    private BroadcastReceiver logoutReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    private void initUI(){
        btn_delete = (Button) findViewById(R.id.btn_delete);
        mBackButton = findViewById(R.id.btn_back);
        etNickname = (EditText)findViewById(R.id.et_nickname);

        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete button is shown only while the field holds at least one character,
                // spaces included.
                String nickName = etNickname.getText().toString();
                if (nickName != null && nickName.length() > 0 ) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }
            }
        });

        // Sets the starting state before any text exists, so the button begins hidden; the prefill
        // below triggers the watcher and shows it again.
        String nickName = etNickname.getText().toString();
        if (nickName != null && nickName.length() > 0 ) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.GONE);
        }

        titlebar = findViewById(R.id.title);
        btn_positive = (Button) findViewById(R.id.btn_positive);
        btn_positive.setVisibility(View.VISIBLE);
        btn_positive.setText(getString(R.string.save));
        titlebar.setText("修改昵称");

        String text = getIntent().getStringExtra("nickName");
        if (!TextUtils.isEmpty(text)) {
            etNickname.setText(text);
            // Moving the cursor to the end lets the user keep typing after the prefilled name.
            etNickname.setSelection(etNickname.getText().length());
        }

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides this button.
                etNickname.setText("");
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateNickName();
            }
        });
    }

    private void updateNickName() {
        // The input is trimmed first, so input made only of spaces counts as empty and takes the
        // clear path rather than the length check.
        String nickname = etNickname.getText().toString().trim();

        if(TextUtils.isEmpty(nickname)){
            // Empty input clears the nickname on the server instead of updating it; the return
            // below keeps the update request from also running.
            ClearUserInfoTask userInfoTask = new ClearUserInfoTask(mContext, UrlConstants.DEL_EBUY_USERINFO);
            userInfoTask.setClearOption("276000000020");
            userInfoTask.setListener(new CommonCallBack(){
                @Override
                public void onNetResponse(JSONObject response) {
                    LogUtils.debug(" ClearUserInfoTask :" +response);
                    // optInt yields 0 when "code" is absent, so a response without it is treated
                    // as a failure.
                    if(1000 == response.optInt("code")){
                        sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.MY_USERINFO_CHANGED"));
                        ToastUtil.showToast(mContext,  mContext.getResources().getString(R.string.nickname_clear_success));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else{
                        ToastUtil.showToast(mContext,"清空失败");
                    }
                }

                @Override
                public void onNetErrorResponse(SuningNetError error) {
                    // Unlike the update path, a failed clear request never closes the screen,
                    // whatever the network state.
                    LogUtils.error(" ClearUserInfoTask errorType :"+error.errorType);
                    ToastUtil.showToast(mContext,"清空失败");
                }
            }).execute();
            return;
        }
        // Both bounds are inclusive and use the count from StringUtils.getCharNumber: a count of 4
        // or 20 is sent, while 3 or 21 is rejected with a toast and no request.
        int count = StringUtils.getCharNumber(nickname);
        if (count < 4) {
            ToastUtil.showToast(mContext,getString(R.string.nickname_too_short));
            return;
        } else if (count > 20) {
            ToastUtil.showToast(mContext, getString(R.string.nickname_too_long));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", nickname);
        CommonTaskManager stringTaskManager = new CommonTaskManager(mContext, UrlConstants.UPDATE_NICKNAME);
        stringTaskManager.setReqParams(params).setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                LogUtils.debug( "response:" + response);
                // Success mirrors the clear path: broadcast, toast, RESULT_OK, then finish.
                if (1000 == response.optInt("code")) {
                    LogUtils.debug( "updateNickname===success==");
                    sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.MY_USERINFO_CHANGED"));
                    ToastUtil.showToast(mContext,
                            mContext.getResources().getString(R.string.nickname_modify_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (4027 == response.optInt("code")) {
                    String msg = response.optString("msg");
                    if("用户名昵称降级开关打开时别名类型不能为用户名或昵称".equals(msg)){
                        ToastUtil.showToast(mContext,  mContext.getResources().getString(R.string.nickname_modify_fail));
                    }else{
                        ToastUtil.showToast(mContext, msg);
                    }
                } else {
                    LogUtils.debug( response.optString("msg"));
                    ToastUtil.showToast(mContext,  mContext.getResources().getString(R.string.nickname_modify_fail));
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.error("SuningNetError:" + error);
                // With no connection the user gets the offline toast and stays on the screen to
                // retry; with a connection, the error closes the screen after the failure toast.
                if(!NetworkUtils.isNetworkConnected(mContext)){
                    ToastUtil.showToast(mContext, getString(R.string.msg_network_not_connected));
                }else{
                    ToastUtil.showToast(mContext,  mContext.getResources().getString(R.string.nickname_modify_fail));
                    finish();
                }
            }
        }).doExecute();
    }
}
