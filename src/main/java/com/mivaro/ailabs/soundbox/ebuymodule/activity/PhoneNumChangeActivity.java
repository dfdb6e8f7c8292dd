/*
 * Changes the user's own recharge number. onCreate keeps the record id and current number from the
 * intent and shows the display form of that number. save validates the new number and posts it as
 * a type "1" contact to mSetLinkman. A reply code of "0" closes the screen; other codes show the
 * server's description, and failures show the common error.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换“我的手机号”（充值默认号码）。手机充值页带 id、phone、showPhone 进入，保存成功后返回，
 * 手机充值页回到前台时重新查询。
 */
public class PhoneNumChangeActivity extends BaseActivity {

    private static final String TAG = PhoneNumChangeActivity.class.getSimpleName();
    /**
     * 联系人类型：我的手机号
     */
    private static final String TYPE_MINE = "1";

    private EditText mNewPhoneView;
    private String mId;
    private String mPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebuy_activity_phone_change);
        initToolbar(true);
        setTitle(getString(R.string.ebuy_change_my_phone));
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        // Kept only so save can detect an unchanged entry.
        mPhone = intent.getStringExtra("phone");
        TextView currentView = (TextView) findViewById(R.id.current_phone);
        // The current number shown to the user is the display form, not mPhone.
        currentView.setText(intent.getStringExtra("showPhone"));
        mNewPhoneView = (EditText) findViewById(R.id.new_phone);
        Button saveView = (Button) findViewById(R.id.phone_change_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String phone = mNewPhoneView.getText().toString().trim();
        // The trimmed input must pass the mobile-number check first; an invalid entry stays on
        // screen with a toast.
        if (!CommonUtils.checkMobileNumber(phone)) {
            ToastUtil.shortToast(this, R.string.ebuy_input_right_phone);
            return;
        }
        // Re-entering the current number closes the screen without any request; because the input
        // is trimmed, the same number with surrounding spaces also counts as unchanged.
        if (phone.equals(mPhone)) {
            finish();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("customerId", AiSoundboxApplication.getInstance().getUserBeanCustNum());
            // The record id from the intent is always included; if the intent had none, putting
            // null leaves the key out of the body.
            json.put("id", mId);
            json.put("phone", phone);
            json.put("type", TYPE_MINE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, SoundBoxConfig.getInstance().mSetLinkman,
                CommonRequest.getHeadParams(), json.toString()), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The indicator is hidden before the code check, so it clears whether the screen
                // closes or stays.
                hideLoading();
                BaseResp resp = (BaseResp) responseObj;
                if ("0".equals(resp.getCode())) {
                    finish();
                } else {
                    ToastUtil.shortToast(PhoneNumChangeActivity.this, resp.getDesc());
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoading();
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object responseObj) {
            }
        }, BaseResp.class));
    }
}
