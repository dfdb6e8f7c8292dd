/*
 * Lets the user add or edit a recharge contact. onCreate reads an optional id from the intent and
 * picks add or edit mode. save validates the nickname and phone and builds a JSON body, while
 * delete builds one with just the customer and contact ids. post sends either body and closes the
 * screen when the reply code is "0". mId is the only state linking the two modes: its presence
 * makes save include it and makes the delete action visible.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
 * 添加或编辑充值常用联系人。手机充值页点某个联系人时带 id、nickName、phone、showPhone 进入编辑（可删除），
 * 不带时为添加。保存或删除成功后返回，手机充值页回到前台时重新查询。
 */
public class EditPhoneContactsActivity extends BaseActivity {

    private static final String TAG = EditPhoneContactsActivity.class.getSimpleName();
    /**
     * 联系人类型：常用联系人
     */
    private static final String TYPE_CONTACT = "0";

    private EditText mNickNameView;
    private EditText mPhoneView;
    private String mId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebuy_activity_edit_contact);
        initToolbar(true);
        mNickNameView = (EditText) findViewById(R.id.contact_nick_name);
        mPhoneView = (EditText) findViewById(R.id.contact_phone);
        Button saveView = (Button) findViewById(R.id.contact_save);
        TextView deleteView = (TextView) findViewById(R.id.contact_delete);

        Intent intent = getIntent();
        // An empty or missing id means add mode; the delete action is then hidden, so delete() is
        // only reachable with a non-empty mId.
        mId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(mId)) {
            setTitle(getString(R.string.ebuy_add_contact));
            deleteView.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.ebuy_edit_contact));
            mNickNameView.setText(intent.getStringExtra("nickName"));
            mPhoneView.setText(intent.getStringExtra("phone"));
            deleteView.setVisibility(View.VISIBLE);
        }

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void save() {
        String nickName = mNickNameView.getText().toString().trim();
        String phone = mPhoneView.getText().toString().trim();
        // Both fields are trimmed first, so a nickname made only of spaces counts as empty;
        // validation stops at the first failing field with a toast and sends nothing.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.shortToast(this, R.string.ebuy_input_nick_name);
            return;
        }
        if (!CommonUtils.checkMobileNumber(phone)) {
            ToastUtil.shortToast(this, R.string.ebuy_input_right_phone);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("customerId", AiSoundboxApplication.getInstance().getUserBeanCustNum());
            // The id key appears only in edit mode, so add and edit share the mSetLinkman request
            // and differ only by this key.
            if (!TextUtils.isEmpty(mId)) {
                json.put("id", mId);
            }
            json.put("nickName", nickName);
            json.put("phone", phone);
            json.put("type", TYPE_CONTACT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(SoundBoxConfig.getInstance().mSetLinkman, json);
    }

    private void delete() {
        JSONObject json = new JSONObject();
        try {
            json.put("customerId", AiSoundboxApplication.getInstance().getUserBeanCustNum());
            // Delete needs only the customer and the contact id; the nickname and phone fields are
            // ignored here.
            json.put("id", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(SoundBoxConfig.getInstance().mDeleteLinkman, json);
    }

    /**
     * Shared by save and delete. It shows the loading indicator, posts the body with the common
     * headers, and parses the reply as BaseResp. Both outcomes hide the indicator before anything
     * else, so it never stays up after a reply or failure.
     */
    private void post(String url, JSONObject json) {
        showLoading();
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, url, CommonRequest.getHeadParams(), json.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        hideLoading();
                        BaseResp resp = (BaseResp) responseObj;
                        if ("0".equals(resp.getCode())) {
                            finish();
                        } else {
                            // Any other code, including a missing one, keeps the form open with
                            // the server's description so the user can retry.
                            ToastUtil.shortToast(EditPhoneContactsActivity.this, resp.getDesc());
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
