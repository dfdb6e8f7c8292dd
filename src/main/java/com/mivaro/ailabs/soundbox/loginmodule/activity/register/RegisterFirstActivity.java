/*
 * Collects a phone number and an image code as the first registration step, checks them, and
 * passes them to the second step. onResume loads a new image code under a fresh random uuid. The
 * OK button checks rule consent, the phone format and the network, then sends account, uuid and
 * code through GetSmsCodeTask, whose reply comes back through mHandler to verifyLogic. On success
 * RegisterSecondActivity starts for request 1, and its RESULT_OK data is passed back to this
 * screen's caller. Consent counts only when RegisterRuleActivity, which also opens on create,
 * returns result 2 for request 2.
 */
package com.mivaro.ailabs.soundbox.loginmodule.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.UIHelper;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.ailabs.soundbox.loginmodule.activity.RegisterRuleActivity;
import com.mivaro.ailabs.soundbox.loginmodule.task.GetSmsCodeTask;
import com.mivaro.ailabs.soundbox.loginmodule.view.DelImgView;

import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 填写注册手机号
 */
public class RegisterFirstActivity extends BaseActivity {

    private static final String LOG_TAG = RegisterFirstActivity.class.getSimpleName();
    private EditText mEtAccount; // 手机号
    private EditText mEtCode; // 图形验证码
    private Button mBtnOK;
    private ImageView mCodeVerified; // 图形验证码
    private String mAccount; // 输入框的手机号
    /**
     * Replaced on every successful getCodeTask call, so a code typed for an older image no longer
     * belongs to the uuid that is sent.
     */
    private String mUUID; // 生成图形验证码传的uuid

    private Context mContext;
    private CheckBox mRuleCheckbox; // 隐私规则

    private String mCode; // 输入框的验证码
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity. A what of 2132 carries the reply for verifyLogic. A what of 2134 is
     * treated as a failure: a new image code is loaded and the message object is shown as the
     * error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Object result = msg.obj;
            if (2132 == msg.what) {
                hideLoading();
                verifyLogic(result, mAccount);
            } else if (2134 == msg.what) {
                hideLoading();
                // 获取图形验证码失败
                getCodeTask();
                ResponseUtils.showErroMsg(result);
            }
        }
    };

    /**
     * Set true only in onActivityResult when the rule page returns 2, and cleared when the box is
     * tapped while consent is held.
     */
    private boolean isAgreeRule = false;

    // 生成图形验证码
    private void getCodeTask() {
        // With no network, no new uuid is made, so mUUID keeps its previous value, or stays null
        // if no image was ever requested.
        if (UIHelper.isNetworkConnected(mContext)) {
            mUUID = UUID.randomUUID().toString();
            String url = SoundBoxConfig.getInstance().mRegisterGenerateImageCode + "uuid=" + mUUID + "&yys=" + new Date().getTime();
            LogX.e(LOG_TAG, "getCodeTask url==" + url);
            ImageLoaderUtil.getInstance().displayImage(this, R.drawable.login_load_error, url, mCodeVerified);
        } else {
            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
        }
    }

    // 弹出自定义的Dialog
    private void showCustomDialog(String account) {
        final GenericDialog dialog = new GenericDialog(mContext, R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismiss();
            }

            @Override
            public void onRight() {
                // Confirming returns the typed account to the caller as the extra "account" with
                // RESULT_OK and closes this screen. Cancelling only dismisses the dialog.
                Intent intent = new Intent();
                intent.putExtra("account", mAccount);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.showView();
        dialog.setContent("手机号" + account + "已经注册过易购账号");
        dialog.setRight("直接登录");
        dialog.setLeft("取消");
    }

    // 验证手机号是否注册
    private void getVerifyTask(String account, String uuid, String code) {
        showLoading();
        GetSmsCodeTask getSmsCodeTask = new GetSmsCodeTask(mHandler);
        getSmsCodeTask.getUserBeanRequest(account, uuid, code);
    }

    ///注释：验证逻辑
    void verifyLogic(Object result, String account) {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            String code = jsonObject.optString("code");
            String desc = jsonObject.optString("desc");
            if ("0".equals(code)) { // 验证成功
                // The second step gets the same account, code and uuid that were just verified.
                // Request 1 is matched in onActivityResult so this screen closes when that step
                // succeeds.
                Intent intent = new Intent(mContext, RegisterSecondActivity.class);
                intent.putExtra("mAccount", mAccount);
                intent.putExtra("mCode", mCode);
                intent.putExtra("mUUID", mUUID);
                startActivityForResult(intent, 1);
            } else { // 验证失败
                // 清空图形验证码
                mEtCode.setText("");
                ToastUtil.shortToast(mContext, desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
        }
    }

    ///注释：一进来是不可点，输入框的两个输入都有内容时可以点
    private void showDelOrBtn(final DelImgView delImgView, final EditText firstEdit, final EditText secondEdit) {
        firstEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(firstEdit.getText().toString())) {
                    delImgView.setVisibility(View.VISIBLE);
                } else {
                    delImgView.setVisibility(View.GONE);
                }
            }
        });
        TextWatcher txtWather = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    delImgView.setVisibility(View.VISIBLE);
                } else {
                    delImgView.setVisibility(View.GONE);
                }
                // Emptiness is tested on untrimmed text, so a field holding only spaces counts as
                // filled; the click handler trims the values later.
                if (!TextUtils.isEmpty(firstEdit.getText().toString()) && !TextUtils
                        .isEmpty(secondEdit
                                .getText().toString())) { // 两个输入框的内容都有
                    mBtnOK.setBackgroundResource(R.drawable.common_btn_selector);
                    mBtnOK.setEnabled(true);
                } else {
                    mBtnOK.setBackgroundResource(R.drawable.common_btn_disabled);
                    mBtnOK.setEnabled(false);
                }
            }
        };
        firstEdit.addTextChangedListener(txtWather);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_register_first);
        initToolbar(true);
        setTitle("注册帐号");
        mContext = this;
        mEtAccount = findViewById(R.id.phone); // 手机号
        DelImgView delAccount = findViewById(R.id.phone_delete);
        delAccount.setOperEditText(mEtAccount);
        mEtCode = findViewById(R.id.code); // 图形验证码
        DelImgView delCode = findViewById(R.id.code_delete);
        delCode.setOperEditText(mEtCode);
        // Each call adds a watcher to its first field only, so calling it in both orders makes an
        // edit in either field re-evaluate the button.
        showDelOrBtn(delAccount, mEtAccount, mEtCode);
        showDelOrBtn(delCode, mEtCode, mEtAccount);
        // 图形验证码
        mCodeVerified = findViewById(R.id.code_verified);
        mCodeVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCodeTask();
            }
        });
        // 图形验证码
        LinearLayout codeGet = findViewById(R.id.code_get);
        codeGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeTask();
            }
        });

        mRuleCheckbox = findViewById(R.id.rule_checkbox);
        // The tap has already toggled the box when this runs, so the handler sets the state
        // itself. If consent was held it is withdrawn; otherwise the rule page opens.
        mRuleCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeRule) {
                    isAgreeRule = false;
                    mRuleCheckbox.setChecked(false);
                } else {
                    mRuleCheckbox.setChecked(false); // 先将checkbox置为false，同意规则后才会置为true
                    showRegisterPrivacyView();
                }
            }
        });
        // 隐私规则 服务条款
        TextView textView = findViewById(R.id.link_agreement);
        mRuleCheckbox.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes this element number on every checked-state change, including the
                // setChecked calls this class makes.
                StaticUtils.setElementNo("002001002");
            }
        });
        // Returning true consumes the long press, so no other long-click handling runs on the
        // agreement text.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // The instance is not stored; its constructor fills the text view with the clickable rule
        // links.
        new RegisterRule(this, textView);

        mBtnOK = findViewById(R.id.btn_ok);
        mBtnOK.setBackgroundResource(R.drawable.common_btn_disabled);
        mBtnOK.setEnabled(false);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("002001001");
                mEtAccount.clearFocus();
                mEtCode.clearFocus();
                // Stored in fields because verifyLogic reads mAccount and mCode later, when the
                // reply arrives.
                mAccount = mEtAccount.getText().toString().trim();
                mCode = mEtCode.getText().toString().trim();
                // The pattern accepts exactly 11 digits starting with 1. For example,
                // "13800000000" matches, but "1380000000" (10 digits) and "23800000000" do not.
                Pattern compile = Pattern.compile("^1\\d{10}$");
                Matcher matcher = compile.matcher(mAccount);

                // The checks run in order: consent, phone format, then network. Only the first
                // failure shows a toast, and the request uses the uuid of the image currently
                // shown.
                if (!mRuleCheckbox.isChecked()) {
                    ToastUtil.shortToast(mContext, "您必须同意星辰服务条款后，才能提交注册");
                } else {
                    if (!matcher.matches()) {
                        ToastUtil.shortToast(mContext, "请输入正确的11位手机号码");
                    } else {
                        if (UIHelper.isNetworkConnected(mContext)) {
                            getVerifyTask(mAccount, mUUID, mCode);
                        } else {
                            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
                        }
                    }
                }
            }
        });
        StaticUtils.setPageNo("002");
        showRegisterPrivacyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK means the second step finished, so its data is forwarded and
        // this screen closes. Request 2 with result 2 is consent from the rule page. Any other
        // combination leaves the box as it is.
        if (RESULT_OK == resultCode && requestCode == 1) {
            setResult(RESULT_OK, data);
            finish();
        } else if (resultCode == 2 && requestCode == 2) {
            // 来自跳转隐私规则页面的操作
            isAgreeRule = true;
            mRuleCheckbox.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the rule page or the second step, so each
        // return replaces the image and uuid.
        getCodeTask();
    }

    /**
     * 注册隐私及服务规则
     */
    private void showRegisterPrivacyView() {
        Intent intent = new Intent(this, RegisterRuleActivity.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(0, 0);
    }
}
