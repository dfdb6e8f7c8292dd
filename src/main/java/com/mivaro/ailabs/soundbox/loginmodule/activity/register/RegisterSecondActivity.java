/*
 * Second registration step: the user enters the SMS code and a password twice, and the activity
 * submits them to the register endpoint. The account, mCode and mUUID extras come from the
 * launching Intent; the last two are only passed back when a new SMS code is requested. The three
 * input fields share one enable rule for the OK button, set up by showDelOrBtn. Requests for a new
 * SMS code reply through mHandler on the main thread. The register POST replies through
 * DisposeDataListener callbacks, and both paths end in hideLoading plus a result handler.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.base.login.utils.SNEncryptionUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.StringUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.UIHelper;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.ailabs.soundbox.loginmodule.activity.LoginActivity;
import com.mivaro.ailabs.soundbox.loginmodule.task.GetSmsCodeTask;
import com.mivaro.ailabs.soundbox.loginmodule.view.DelImgView;
import com.mivaro.ailabs.soundbox.loginmodule.view.RegetCodeButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步
 */
public class RegisterSecondActivity extends BaseActivity {
    private static final String LOG_TAG = RegisterSecondActivity.class.getSimpleName();

    /**
     * Request tag passed to CommonRequest.createPostRequest for the register POST.
     */
    public static final String TAG_REGISTER_CODE = "tag_register";

    private EditText mEtCode;
    private RegetCodeButton mBtnGetCheckCode;
    private EditText mEtPassword;
    private EditText mEtPasswordAgain;
    private Button mBtnOK;
    private Context mContext;

    private String mAccount;
    /**
     * Filled from the password field when OK is clicked; after a successful registration it is
     * forwarded to LoginActivity together with mAccount.
     */
    private String mPassword;
    private String mCode;
    private String mUUID;
    /**
     * Receives results posted by GetSmsCodeTask: what 2132 hides loading and parses the reply in
     * verifyLogic; what 2134 hides loading, shows the error and re-enables the resend button; any
     * other what is ignored.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            Object obj = msg.obj;
            if (2132 == msg.what) {
                hideLoading();
                verifyLogic(obj);
            } else if (2134 == msg.what) {
                hideLoading();
                ResponseUtils.showErroMsg(obj);
                mBtnGetCheckCode.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_register_second);
        mContext = this;

        // Extras are read under the keys "mAccount", "mCode" and "mUUID"; if there is no Intent
        // all three stay null and the prompt shows "null" after the text.
        Intent intent = getIntent();
        if (intent != null) {
            mAccount = intent.getStringExtra("mAccount");
            mCode = intent.getStringExtra("mCode");
            mUUID = intent.getStringExtra("mUUID");
        }

        ((TextView) findViewById(R.id.account)).setText(
                "短信验证码已发送至" + mAccount);

        initToolbar(true);
        setTitle("设置密码");

        //发送验证码按钮
        mBtnGetCheckCode = (RegetCodeButton) findViewById(R.id.code_get);
        mBtnGetCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot queue several requests; it is enabled
                // again by the 2134 handler branch or by a failed verifyLogic, or it starts
                // counting down on success.
                mBtnGetCheckCode.setEnabled(false);
                getVerifyTask(mAccount, mUUID, mCode);
            }
        });

        //验证码的输入框与删除按钮
        mEtCode = (EditText) findViewById(R.id.code);
        DelImgView delCode = (DelImgView) findViewById(R.id.code_delete);
        delCode.setOperEditText(mEtCode);

        //密码的输入框、小眼睛与删除按钮
        mEtPassword = (EditText) findViewById(R.id.password);
        DelImgView delPassword = (DelImgView) findViewById(R.id.password_delete);
        delPassword.setOperEditText(mEtPassword);
        CheckBox box = (CheckBox) findViewById(R.id.password_show);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//如果选中，显示密码
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {//否则隐藏密码
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Switching the transformation method resets the caret, so it is moved back to the
                // end of the current text.
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });

        //确认密码的输入框、小眼睛与删除按钮
        mEtPasswordAgain = (EditText) findViewById(R.id.password_again);
        DelImgView delPasswordAgain = (DelImgView) findViewById(R.id.password_again_delete);
        delPasswordAgain.setOperEditText(mEtPasswordAgain);
        CheckBox box2 = (CheckBox) findViewById(R.id.password_again_show);
        box2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//如果选中，显示密码
                    mEtPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {//否则隐藏密码
                    mEtPasswordAgain.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                mEtPasswordAgain.setSelection(mEtPasswordAgain.getText().length());
            }
        });

        //处理验证码、密码、密码确认的显示与隐藏逻辑，以及完成按钮的显示与隐藏逻辑
        showDelOrBtn(delCode, mEtCode, mEtPassword, mEtPasswordAgain);
        showDelOrBtn(delPassword, mEtPassword, mEtCode, mEtPasswordAgain);
        showDelOrBtn(delPasswordAgain, mEtPasswordAgain, mEtPassword, mEtCode);

        //完成按钮
        mBtnOK = (Button) findViewById(R.id.btn_ok);
        // OK stays disabled until every one of the three fields holds text.
        mBtnOK.setBackgroundResource(R.drawable.common_btn_disabled);
        mBtnOK.setEnabled(false);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags this click with element number 002002001; the same call is made with
                // 002002002 after a successful registration and with 002002003 when the left
                // button is set.
                StaticUtils.setElementNo("002002001");
                mEtPassword.clearFocus();
                mEtPasswordAgain.clearFocus();
                mEtCode.clearFocus();
                mPassword = mEtPassword.getText().toString().trim();
                String passwordAgain = mEtPasswordAgain.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();
                // Matches '<', '>', the full-width semicolon, the two curly single quotes or a
                // space; one such character anywhere rejects the password.
                Pattern p = Pattern.compile("[<>；‘’\\ ]");
                Matcher m = p.matcher(mPassword);
                // The trimmed password must be 6 to 20 chars long, contain none of those
                // characters and pass StringUtil.checkInput; e.g. "abc12" (5 chars) or "abc 1234"
                // (contains a space) shows the format toast and nothing is sent.
                if (mPassword.length() < 6 || mPassword.length() > 20 || m.find() || !StringUtil.checkInput(mPassword)) {
                    ToastUtil.shortToast(mContext, "密码为6至20个字符，请使用字母加数字或符号的组合");
                    return;
                }
                if (!mPassword.equals(passwordAgain)) {
                    ToastUtil.shortToast(mContext, "输入的密码不一致，请重新输入");
                    return;
                }
                // Only sends when UIHelper reports a connection; otherwise only the network-error
                // toast appears.
                if (UIHelper.isNetworkConnected(mContext)) {
                    phoneRegisterTask(mAccount, mPassword, code);
                } else {
                    ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
                }
            }
        });

        // The countdown starts on entry, matching the prompt that a code has already been sent to
        // the account, so the user cannot request another one right away.
        ToastUtil.shortToast(mContext, R.string.login_alreadySendVerificationCode);
        mBtnGetCheckCode.startCount();
    }

    @Override
    protected void setLeftButton(int left, View.OnClickListener listener) {
        super.setLeftButton(left, listener);
        StaticUtils.setElementNo("002002003");
    }

    //注册请求
    private void phoneRegisterTask(String account, String password, String code) {
        showLoading();
        try {
            JSONObject object = new JSONObject();
            object.put("phoneNum", account);
            object.put("smsCode", code);
            object.putOpt("clientType", "1");
            object.putOpt("versionCode", String.valueOf(DeviceUtils.getVersionCode(mContext)));
            object.put("smsCode", code);
            // The password is never sent as typed; it is RSA-encrypted through SNEncryptionUtil
            // with the embedded public key.
            object.put("password", SNEncryptionUtil.encryptRSA(password,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZnlkciI+qxNATzQOOcU8rxtfJxlbjRKEhoz1WhuAFuCe6ZHEh85UjGiG0FN0oBCKoC4aprTlzNDEr/cU2bzTJELhs9xoU80Um364GY0zbMr1qnnSouyv0Wb/sgrB/cTDmw8HNiX77mCmX+R4Un/6Xj3BBpm52CHn3RXI9HeE/xwIDAQAB"));
            // On success the raw reply is logged and handed to registerLogic, on failure its error
            // is shown, and onCommonResponse only hides the loading view.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_REGISTER_CODE, SoundBoxConfig.getInstance().mRegisterUrl, object.toString()), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    LogX.d(LOG_TAG, responseObj.toString());
                    hideLoading();
                    registerLogic(responseObj);
                }

                @Override
                public void onFailure(Object reasonObj) {
                    hideLoading();
                    ResponseUtils.showErroMsg(reasonObj);
                }

                @Override
                public void onCommonResponse(Object responseObj) {
                    hideLoading();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理注册结果逻辑
     */
    void registerLogic(Object respObj) {
        // Reads the "code" field of the reply: "0" means registered, any other value selects one
        // of the error toasts below.
        try {
            JSONObject object = new JSONObject(respObj.toString());
            String code = object.optString("code");
            if ("0".equals(code)) {
                ToastUtil.showToast(mContext, "注册成功");

                // Returns to LoginActivity with account, password and go_to_page 0;
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing LoginActivity,
                // and finish() then closes this one.
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("account", mAccount);
                intent.putExtra("password", mPassword);
                intent.putExtra("go_to_page", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                StaticUtils.setElementNo("002002002");

                finish();
            } else {
                // Fallback for unlisted codes; e.g. "1101" becomes the wrong-SMS-code message,
                // "E4700A09" the bad-phone-format message and "E4002041" the account-exists
                // message.
                String toastStr = "注册失败，请稍后重试";
                if ("1101".equals(code)) {//短信验证码错误
                    toastStr = "短信验证码错误，请重新输入";
                } else if ("E4002027".equals(code) || "E4700A09".equals(code)) {//手机号格式有误
                    toastStr = "手机号格式有误，请重新输入";
                } else if ("cmf_online".equals(code) || "E4700B07".equals(code) || "E4700A12".equals(code) || "E4002041".equals(code)) {//帐号已存在
                    toastStr = "账号已存在，注册失败";
                }
                ToastUtil.shortToast(mContext, toastStr);
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is reported as a network error.
            e.printStackTrace();
            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
        }
    }

    /**
     * 获取短信验证码
     */
    private void getVerifyTask(String account, String uuid, String code) {
        showLoading();
        // GetSmsCodeTask reports back by posting to mHandler, so the result lands in its
        // dispatchMessage.
        new GetSmsCodeTask(mHandler).getUserBeanRequest(account, uuid, code);
    }

    /**
     * 处理获取验证码结果逻辑
     */
    void verifyLogic(Object respObj) {
        // A "code" of "0" restarts the resend countdown; any other code toasts the server's "desc"
        // text and re-enables the button, and unparsable JSON shows the network error and
        // re-enables it too.
        try {
            JSONObject object = new JSONObject(respObj.toString());
            String code = object.optString("code");
            String desc = object.optString("desc");
            if ("0".equals(code)) {
                mBtnGetCheckCode.startCount();
            } else {
                ToastUtil.shortToast(mContext, desc);
                mBtnGetCheckCode.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
            mBtnGetCheckCode.setEnabled(true);
        }
    }

    //处理输入框对应的删除按钮与完成按钮的显示与隐藏逻辑
    private void showDelOrBtn(DelImgView del, EditText et,
                              EditText otherEditText1, EditText otherEditText2) {
        final EditText editText = et;
        final DelImgView delImgView = del;
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the icon shows only if the field already has text, and losing focus
                // always hides it.
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    delImgView.setVisibility(View.VISIBLE);
                } else {
                    delImgView.setVisibility(View.GONE);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    delImgView.setVisibility(View.VISIBLE);
                } else {
                    delImgView.setVisibility(View.GONE);
                }
                // OK is enabled only when this field and both others are non-empty; e.g. code and
                // password filled but the confirmation empty leaves it disabled with the disabled
                // background.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(editText.getText().toString()) &&
                        !TextUtils.isEmpty(otherEditText1.getText().toString()) && !TextUtils.isEmpty(otherEditText2.getText().toString())) {
                    mBtnOK.setBackgroundResource(R.drawable.common_btn_selector);
                    mBtnOK.setEnabled(true);
                } else {
                    mBtnOK.setBackgroundResource(R.drawable.common_btn_disabled);
                    mBtnOK.setEnabled(false);
                }
            }
        });
    }

}
