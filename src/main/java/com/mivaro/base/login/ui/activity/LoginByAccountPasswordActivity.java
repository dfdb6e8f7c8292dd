/*
 * Runs the account-and-password login screen, with an extra verification step chosen by the server
 * before login is sent. The first tap on the login button, or the account field losing focus with
 * text in it, starts a pre-check chain: fetch the old device id, store it, then ask whether this
 * account needs verification. That reply reaches RequestResultHandler on the handler's looper,
 * which sets one of three mode flags (IAR captcha, slider or typed image code) and shows the
 * matching input area. The next tap sends the login request with the extra values for that mode;
 * in IAR mode a ticket is fetched first and the captcha SDK result triggers the login. On success
 * the account is saved into a preference-backed history and the activity finishes with a result
 * intent; a broadcast receiver shows a dialog when the password does not match.
 */
package com.mivaro.base.login.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.slidingdraglayout.SlidingButtonLayout;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.bean.NeedVerifyCodeBean;
import com.mivaro.base.login.bean.TicketBean;
import com.mivaro.base.login.config.Constant;
import com.mivaro.base.login.manage.Env;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.observer.IAccountPasswordLoginObserver;
import com.mivaro.base.login.observer.IGetOldDevicesIdObserver;
import com.mivaro.base.login.observer.IGetTicketObserver;
import com.mivaro.base.login.observer.INeedVerifyCodeObserver;
import com.mivaro.base.login.presenter.AccountPasswordLoginPresenter;
import com.mivaro.base.login.presenter.GetOldDevicesIdPresenter;
import com.mivaro.base.login.presenter.GetTicketPresenter;
import com.mivaro.base.login.presenter.NeedVerifyCodePresenter;
import com.mivaro.base.login.ui.view.GenericDialog;
import com.mivaro.base.login.ui.view.PicVerfifyCodeView;
import com.mivaro.base.login.utils.LogX;
import com.mivaro.base.login.utils.LoginHelperUtils;
import com.mivaro.base.login.utils.SharedPreferencesUtils;
import com.mivaro.base.login.utils.ToastUtil;
import com.mivaro.captcha.SnCaptchaApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginByAccountPasswordActivity extends BaseActivity {
    ImageView titleLeftImageView;
    TextView titleRightTextView;
    private EditText snLoginAccountEt;
    private ImageView snLoginAccountClearIv;
    private EditText snLoginPasswordEt;
    private ImageView snLoginClearPasswordIv;
    private TextView snLoginLoginTv;
    private TextView snLoginVerificationCodeLoginTv;
    private TextView snLoginForgotPassword;
    private TextView snLoginSnPrivacyPolicyTv;
    private ImageView snLoginEyeIv;

    /**
     * True while the password is shown as plain text; the eye icon toggles it together with the
     * transformation method and the icon image.
     */
    private boolean isPwdOpen = false;

    private LinearLayout mGetCheckCodeAgain;
    private LinearLayout mVerificationCodeLayout;
    private EditText mVerifyCodeET;
    private ImageView mVerifyCodeIV;
    //滑块所在layout
    private LinearLayout mSlideCodeLayout;
    //是否需要滑块验证码标识，默认false ，登录发现需要验证码，则置为true
    private Boolean isNeedSlideCode = false;
    //是否需要验证码标识，默认false ，登录发现需要验证码，则置为true
    private Boolean isNeedVerifyCode = false;
    private PicVerfifyCodeView mPicVfyCodeView;

    private SlidingButtonLayout mSlidingButtonLayout;

    private String mSlideCode;

    /**
     * Registered in initView and unregistered in onDestroy; the two calls have to stay paired.
     */
    private LoginErrorRecevier recevier;

    private GetOldDevicesIdPresenter getOldDevicesIdPresenter;
    private AccountPasswordLoginPresenter accountPasswordLoginPresenter;
    private RequestResultHandler requestResultHandler;

    /**
     * 滑块验证
     */
    private boolean isSillerVerify = false;

    /**
     * 图形验证
     */
    private boolean isImgVerify = false;

    /**
     * IAR验证
     */
    private boolean isIarVerify = false;
    /**
     * Captcha SDK result, set only in snGetDialogResult and passed as the last login argument in
     * IAR mode.
     */
    private String iarVerifyCode = "";
    /**
     * Slider result, written by the drag listener and reset to empty whenever the slider area is
     * shown; an empty value blocks login in slider mode.
     */
    private String sillerCode = "";
    private String imgCode = "";
    /**
     * Set only in the image-code branch, from the picture view, and sent with the typed code so
     * the server can match the two.
     */
    private String uuid = "";

    /**
     * While true, the login button runs the pre-check chain instead of logging in. It is cleared
     * when the chain starts and set back to true on login failure or no network, so the next tap
     * checks again.
     */
    private boolean isNeedReq = true;

    private boolean isOpen = false;

    /**
     * Account captured when the pre-check chain starts; the old-device-id callback passes it on to
     * the verify-code request.
     */
    private String phoneNumber;

    @Override
    public int bindLayout() {
        return R.layout.sn_login_activity_account_password;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // The title views are looked up on the passed view, the other widgets on the activity
        // itself.
        titleLeftImageView = (ImageView) view.findViewById(R.id.sn_login_title_left_iv);
        titleRightTextView = (TextView) view.findViewById(R.id.sn_login_title_right_tv);
        snLoginAccountEt = (EditText) findViewById(R.id.sn_login_account_et);
        snLoginAccountClearIv = (ImageView) findViewById(R.id.sn_login_account_clear_iv);
        snLoginPasswordEt = (EditText) findViewById(R.id.sn_login_password_et);
        snLoginClearPasswordIv = (ImageView) findViewById(R.id.sn_login_clear_password_iv);
        snLoginLoginTv = (TextView) findViewById(R.id.sn_login_login_tv);
        snLoginVerificationCodeLoginTv = (TextView) findViewById(R.id.sn_login_verification_code_login_tv);
        snLoginForgotPassword = (TextView) findViewById(R.id.sn_login_forgot_password);
        snLoginSnPrivacyPolicyTv = (TextView) findViewById(R.id.sn_login_sn_privacy_policy_tv);
        snLoginEyeIv = (ImageView) findViewById(R.id.sn_login_eye_iv);

        mGetCheckCodeAgain = (LinearLayout) findViewById(R.id.sn_login_get_img_check_again_layout);
        mVerificationCodeLayout = (LinearLayout) findViewById(R.id.sn_login_verification_code_layout);
        mVerifyCodeET = (EditText) findViewById(R.id.sn_login_check_code_input);
        mVerifyCodeIV = (ImageView) findViewById(R.id.sn_login_img_verified);
        // Wraps the image and its input field; it refreshes the picture, checks the typed code and
        // supplies the uuid and code for the image-code login.
        mPicVfyCodeView = new PicVerfifyCodeView(this, mVerifyCodeIV, mVerifyCodeET);

        mSlideCodeLayout = (LinearLayout) findViewById(R.id.sn_login_slide_code_layout);
        mSlidingButtonLayout = (SlidingButtonLayout) findViewById(R.id.sn_login_sliding_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.action.loginerror");
        recevier = new LoginErrorRecevier();
        // Only the "android.action.loginerror" action is added to this filter.
        registerReceiver(recevier, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static counter on LoginHelperUtils back to zero when the screen goes
        // away.
        LoginHelperUtils.COUNT = 0;
        unregisterReceiver(recevier);
    }

    @Override
    public void setListener() {
        titleLeftImageView.setOnClickListener(this);
        titleRightTextView.setOnClickListener(this);
        snLoginEyeIv.setOnClickListener(this);
        snLoginAccountClearIv.setOnClickListener(this);
        snLoginClearPasswordIv.setOnClickListener(this);
        snLoginLoginTv.setOnClickListener(this);
        snLoginVerificationCodeLoginTv.setOnClickListener(this);
        snLoginForgotPassword.setOnClickListener(this);
        snLoginSnPrivacyPolicyTv.setOnClickListener(this);

        mGetCheckCodeAgain.setOnClickListener(this);

        // The slider reports its code only when a drag completes, so sillerCode stays empty until
        // the user has dragged to the end.
        mSlidingButtonLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String slideCode) {
                sillerCode = slideCode;
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Pre-fills the account field with the most recently saved account, if any.
        showLatestAccount();


        // Each presenter gets its observer here, and those observers post results to
        // requestResultHandler, so the handler below must exist before any reply arrives.
        getOldDevicesIdPresenter = new GetOldDevicesIdPresenter();
        getOldDevicesIdPresenter.setIGetOldDevicesIdObserver(iGetOldDevicesIdObserver);

        accountPasswordLoginPresenter = new AccountPasswordLoginPresenter();
        accountPasswordLoginPresenter.setiAccountPasswordLoginObserver(accountPasswordLoginObserver);

        needVerifyCodePresenter = new NeedVerifyCodePresenter();
        needVerifyCodePresenter.setINeedVerifyCodeObserver(iNeedVerifyCodeObserver);

        getTicketPresenter = new GetTicketPresenter();
        getTicketPresenter.setIGetTicketObserver(iGetTicketObserver);

        addProtocolLine();

        requestResultHandler = new RequestResultHandler(this);

        snLoginAccountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Leaving a non-empty account field starts the pre-check early, so the
                // verification mode is usually known before the user taps login; isNeedReq is
                // cleared so the button does not repeat it.
                if (!hasFocus) {//失去焦点 ，不显示清除『x』
                    String account = snLoginAccountEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(account)) {
                        phoneNumber = account;
                        sendGetOldDeviceIdRequest();
                        isNeedReq = false;
                    }
                    snLoginAccountClearIv.setVisibility(View.INVISIBLE);

                } else {//获取焦点
                    if (!TextUtils.isEmpty(snLoginAccountEt.getText().toString().trim())) {//获取焦点时有输入内容，显示『x』
                        snLoginAccountClearIv.setVisibility(View.VISIBLE);
                    } else {//获取焦点时无输入内容，不显示『x』
                        snLoginAccountClearIv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        snLoginPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {//获取焦点
                    if (!TextUtils.isEmpty(snLoginPasswordEt.getText().toString().trim())) {//获取焦点时有输入内容，显示『x』
                        snLoginClearPasswordIv.setVisibility(View.VISIBLE);
                    } else {//获取焦点时无输入内容，不显示『x』
                        snLoginClearPasswordIv.setVisibility(View.INVISIBLE);
                    }

                } else {//失去焦点 ，不显示清除『x』
                    snLoginClearPasswordIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        //实时检测输入内容
        snLoginAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the untrimmed text, but checkLoginBtnEnable trims. Typing
                // only spaces, for example, shows the icon while the button stays disabled.
                if (!TextUtils.isEmpty(s.toString())) {
                    snLoginAccountClearIv.setVisibility(View.VISIBLE);
                } else {
                    snLoginAccountClearIv.setVisibility(View.INVISIBLE);
                }
                checkLoginBtnEnable();
            }
        });

        snLoginPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    snLoginClearPasswordIv.setVisibility(View.VISIBLE);
                } else {
                    snLoginClearPasswordIv.setVisibility(View.INVISIBLE);
                }
                checkLoginBtnEnable();
            }
        });
    }

    private void addProtocolLine() {
        SpannableString spUserAgreementTitle = new SpannableString(getResources().getString(R.string.sn_login_haoting_protocol_title));
        // Underlines from index 1 to length-1, leaving the first and last characters plain; for a
        // 10-character title that is indices 1 to 8. The string needs at least two characters, or
        // start would exceed end and setSpan throws.
        spUserAgreementTitle.setSpan(new UnderlineSpan(), 1, spUserAgreementTitle.length()-1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        snLoginSnPrivacyPolicyTv.setText(spUserAgreementTitle);
    }

    /**
     * @param isNeedSlideCode 是否需要显示滑块图片验证码
     * @param needVerifyCode  是否需要显示输入式图片验证码
     */
    void showSlideCodeOrVerifyCode(boolean isNeedSlideCode, boolean needVerifyCode) {
        // Stores both flags, then shows or hides each area. The handler always passes exactly one
        // true.
        this.isNeedSlideCode = isNeedSlideCode;
        this.isNeedVerifyCode = needVerifyCode;

        //验证码判断，使该区域显示或隐藏
        showVerifyCodeLayout();

        //滑块验证码区域
        showSlideCodeLayout();
    }

    /**
     * 根据标识列表判断  输入式图片验证码 该区域是否展示
     */
    private void showVerifyCodeLayout() {
        if (isNeedVerifyCode) {
            mVerificationCodeLayout.setVisibility(View.VISIBLE);
            // Showing the image area loads a new picture and clears any earlier input, so an old
            // answer is not reused.
            mPicVfyCodeView.refreshCheckImg();
            mVerifyCodeET.setText("");
        } else {
            mVerificationCodeLayout.setVisibility(View.GONE);
        }
    }

    private void showSlideCodeLayout() {
        if (isNeedSlideCode) {
            mSlideCodeLayout.setVisibility(View.VISIBLE);
            // Resets the slider and clears the stored code, so a result from an earlier drag
            // cannot be sent again.
            mSlidingButtonLayout.reset();
            sillerCode = "";
        } else {
            mSlideCodeLayout.setVisibility(View.GONE);//不需要显示滑动式图片验证码
        }
    }

    /**
     * 使用IAR进行二次安全验证，验证结果返回后携带结果请求登录
     *
     * @param ticket 二次验证ticket
     */
    private void validateBySnCaptcha(String ticket) {
        // Maps the configured environment to the captcha SDK's name: PRD to "prd", PRE to "pre",
        // PREN to "xgpre", and any other value falls back to "sit".
        String snEnv = "sit";
        if (Env.PRD == LoginConfigManage.getInstance().getEnv()) {
            snEnv = "prd";
        } else if (Env.PRE == LoginConfigManage.getInstance().getEnv()) {
            snEnv = "pre";
        } else if (Env.PREN == LoginConfigManage.getInstance().getEnv()) {
            snEnv = "xgpre";
        }

        String loadingText = "正在判别";
        String cancelButtonText = "是否为真实用户";
        SnCaptchaApp.getInstance().setDialogTextView(loadingText, cancelButtonText);
        // The SDK is set up with this activity, the ticket from GetTicketPresenter and the chosen
        // environment before the listener is attached.
        SnCaptchaApp.getInstance().init(this, ticket, 100, 200, snEnv);

        SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {
            @Override
            public void snCancelDialog() {
                LogX.e(TAG, "===snCancelDialog===");
            }

            @Override
            public void snDialogReady() {
                LogX.e(TAG, "===snDialogReady===");
            }

            @Override
            public void snGetDialogResult(String s) {
                LogX.e(TAG, "===snGetDialogResult===" + s);
                // In IAR mode this callback, not the button, sends the login: empty image code,
                // slider off, empty slider code, the current uuid and the captcha result.
                iarVerifyCode = s;
                accountPasswordLoginPresenter.accountPasswordLogin(true, LoginByAccountPasswordActivity.this,
                        snLoginAccountEt.getText().toString().trim(), snLoginPasswordEt.getText().toString().trim(),
                        "", false, "", uuid, iarVerifyCode);
                showProgressDialog();
            }

            @Override
            public void snDialogSuccess() {
                LogX.e(TAG, "===snDialogSuccess===");
            }

            @Override
            public void snDialogOnError() {
                LogX.e(TAG, "===snDialogOnError===");
            }

            @Override
            public void snDialogClose() {
                LogX.e(TAG, "===snDialogClose===");
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.sn_login_verification_code_login_tv) {
            finish();
        } else if (id == R.id.sn_login_forgot_password) {
            gotoForgotPassword();
        } else if (id == R.id.sn_login_account_clear_iv) {
            snLoginAccountEt.setText("");
        } else if (id == R.id.sn_login_clear_password_iv) {
            snLoginPasswordEt.setText("");
        } else if (id == R.id.sn_login_eye_iv) {
            //获取光标位置
            int startIndexPw = snLoginPasswordEt.getSelectionStart();
            int endIndexPw = snLoginPasswordEt.getSelectionEnd();
            if (!isPwdOpen) {
                snLoginPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                snLoginEyeIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_login_open_eye_icon));
                isPwdOpen = true;
            } else {
                snLoginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                snLoginEyeIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_login_close_eye_icon));
                isPwdOpen = false;
            }
            //还原光标位置
            snLoginPasswordEt.setSelection(startIndexPw, endIndexPw);
        } else if (id == R.id.sn_login_title_left_iv) {
            finish();
        } else if (id == R.id.sn_login_title_right_tv) {
            LoginHelperUtils.callPhoneDialog(this, getString(R.string.sn_login_customer_service_phone), getString(R.string.sn_login_btn_cancel), getString(R.string.sn_login_btn_call));
        } else if (id == R.id.sn_login_sn_privacy_policy_tv) {
            gotoPrivacy();
        } else if (id == R.id.sn_login_login_tv) {
            // First tap, or a tap after a failure: start the pre-check chain. Nothing happens if
            // the account is empty.
            if (isNeedReq) {
                String account = snLoginAccountEt.getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    phoneNumber = account;
                    sendGetOldDeviceIdRequest();
                    isNeedReq = false;
                }
            } else {

                //图片验证码
                if (isImgVerify) {
                    // If the typed code does not pass the view's check, nothing is sent.
                    if (!mPicVfyCodeView.checkImgCode()) {//校验验证码
                        return;
                    }
                    uuid = mPicVfyCodeView.getUuid();
                    imgCode = mPicVfyCodeView.getPicCode();
                    /***图形验证码展示时，携带uuid和code（用户输入的图片上的验证码）请求登录*/
                    accountPasswordLoginPresenter.accountPasswordLogin(true, LoginByAccountPasswordActivity.this,
                            snLoginAccountEt.getText().toString().trim(), snLoginPasswordEt.getText().toString().trim(),
                            imgCode, false, "", uuid, "");
                    showProgressDialog();
                } else if (isSillerVerify) {
                    if ("".equals(sillerCode)) {
                        ToastUtil.showMsg(this, "请将滑块拖到最右边");
                        return;
                    }
                    /***滑块验证码：拖动完毕时携带滑块返回的值请求登录*/
                    accountPasswordLoginPresenter.accountPasswordLogin(true, this,
                            snLoginAccountEt.getText().toString().trim(), snLoginPasswordEt.getText().toString().trim(),
                            "", true, sillerCode, "", "");
                    showProgressDialog();
                } else if (isIarVerify) {
                    // Does not log in directly. The ticket goes to the handler, then
                    // validateBySnCaptcha, and the SDK result callback sends the login.
                    getTicketRequest();//IAR验证
                } else {
                    accountPasswordLoginPresenter.accountPasswordLogin(true, this,
                            snLoginAccountEt.getText().toString().trim(), snLoginPasswordEt.getText().toString().trim(),
                            "", false, "", "", "");
                    showProgressDialog();
                }
            }
        }
    }

    INeedVerifyCodeObserver iNeedVerifyCodeObserver = new INeedVerifyCodeObserver() {
        @Override
        public void needVerifyCodeSuccess(NeedVerifyCodeBean bean) {
            // The handler posts the reply to the looper the handler was created on.
            Message msg = Message.obtain();
            msg.what = Constant.HANDLE_REQUEST_NEED_VERFI;
            msg.obj = bean;
            requestResultHandler.sendMessage(msg);
        }

        @Override
        public void noNetWork() {
        }

        // A failure only shows a toast and noNetWork does nothing; isNeedReq stays false either
        // way, so the next tap sends a plain login with no mode set.
        @Override
        public void onFailure(String message) {
            ToastUtil.showMsg(LoginByAccountPasswordActivity.this, message);
        }
    };

    GetTicketPresenter getTicketPresenter;
    NeedVerifyCodePresenter needVerifyCodePresenter;

    /**
     * Fetches the ticket for IAR mode. A null bean is dropped, and failures and no-network are
     * ignored, so the tap then shows no feedback.
     */
    IGetTicketObserver iGetTicketObserver = new IGetTicketObserver() {
        @Override
        public void getTicketSuccess(TicketBean ticketBean) {
            if (ticketBean != null) {
                Message msg = Message.obtain();
                // The payload is the ticket string.
                msg.what = Constant.HANDLE_REQUEST_GET_TICKET;
                msg.obj = ticketBean.getTicket();
                requestResultHandler.sendMessage(msg);
            }
        }

        @Override
        public void noNetWork() {
        }

        @Override
        public void onFailure(String message) {
        }
    };


    /**
     * The device id is stored in LoginConfigManage before the verify-code request is sent, so that
     * request runs after the id is known.
     */
    IGetOldDevicesIdObserver iGetOldDevicesIdObserver = new IGetOldDevicesIdObserver() {
        @Override
        public void getOldDevicesSuccess(String oldDevicesId) {
            LoginConfigManage.getInstance().setOldDevicesId(oldDevicesId);
            sendVerifyCodeRequest(phoneNumber);
        }

        @Override
        public void noNetWork() {
            // Network errors here leave isNeedReq false, so the next login tap skips the
            // pre-check.
            hideProgressDialog();
            ToastUtil.showMsg(LoginByAccountPasswordActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String message) {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByAccountPasswordActivity.this, "暂无网络，请稍后重试");
        }
    };

    IAccountPasswordLoginObserver accountPasswordLoginObserver = new IAccountPasswordLoginObserver() {
        @Override
        public void accountPasswordLoginSuccess(String code) {
            if (!TextUtils.isEmpty(snLoginAccountEt.getText().toString().trim())) {
                saveLoginAccount(snLoginAccountEt.getText().toString().trim());
            }
            hideProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("account_password_login_result", true);
            intent.putExtra("code_login_result_date", code);
            setResult(RESULT_OK, intent);

            finish();
        }

        @Override
        public void noNetWork() {
            // Re-arms the pre-check so the next tap asks again which verification is needed.
            isNeedReq = true;
            hideProgressDialog();
            ToastUtil.showMsg(LoginConfigManage.getInstance().getmContext(), "网络连接异常，请检查网络");
        }

        @Override
        public void onFailure(String message) {
            // Failure text is only logged here. A password mismatch is shown through the broadcast
            // receiver instead.
            isNeedReq = true;
            hideProgressDialog();
            LogX.e(TAG, "登录返回错误" + message);
        }
    };

    private void sendGetOldDeviceIdRequest() {
        getOldDevicesIdPresenter.getOldDevicesId();
    }

    private void sendVerifyCodeRequest(String phone) {
        needVerifyCodePresenter.needVerifyCode(phone);
    }

    /**
     * 获取IAR二次校验所需的ticket
     */
    public void getTicketRequest() {
        getTicketPresenter.getTicket();
    }

    /**
     * Static, and holding the activity only weakly, so queued replies do not keep a destroyed
     * screen alive; messages that arrive after the activity is collected are dropped.
     */
    public static class RequestResultHandler extends Handler {

        final WeakReference<LoginByAccountPasswordActivity> mWeakReference;

        public RequestResultHandler(LoginByAccountPasswordActivity loginByMobileAndCodeActivity) {
            mWeakReference = new WeakReference<>(loginByMobileAndCodeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LoginByAccountPasswordActivity loginByMobileAndCodeActivity = mWeakReference.get();

            if (loginByMobileAndCodeActivity == null) {
                return;
            }
            switch (msg.what) {


                case Constant.HANDLE_REQUEST_GET_TICKET:
                    //拿到ticket后调用SDK 接口执行工作（启动IAR验证）
                    loginByMobileAndCodeActivity.validateBySnCaptcha((String) msg.obj);
                    break;


                case Constant.HANDLE_REQUEST_NEED_VERFI:
                    /***判断需要哪种验证码
                     * IAR验证(iarVerifyCode)--->true 登录时先获取ticket进行IAR验证
                     * 判断是否需要滑动式图片验证码(useSlideVerifycode)--->true 显示滑动控件
                     * 判断是否需要输入式图片验证码(needVerifyCode)--->true 展示输入型图片验证码
                     */
                    if (msg.obj == null) {
                        // A null bean leaves all mode flags unchanged.
                        return;
                    }
                    try {
                        NeedVerifyCodeBean bean = (NeedVerifyCodeBean) msg.obj;
                        // Only the first true flag counts, in the order IAR, slider, image. IAR
                        // sets its flag without changing the layout, because its dialog opens only
                        // when login is tapped.
                        if (bean.isIarVerifyCode()) {
                            loginByMobileAndCodeActivity.isIarVerify = true;
                        } else if (bean.isUseSlideVerifycode()) { //是否使用滑块图片验证码
                            loginByMobileAndCodeActivity.isSillerVerify = true;
                            loginByMobileAndCodeActivity.showSlideCodeOrVerifyCode(true, false);
                        } else if (bean.isNeedVerifyCode()) {//是否使用输入式图片验证码
                            loginByMobileAndCodeActivity.isImgVerify = true;
                            loginByMobileAndCodeActivity.showSlideCodeOrVerifyCode(false, true);
                        }
                    } catch (Exception e) {
                        LogX.e(loginByMobileAndCodeActivity.TAG, e.toString());
                    }
                    break;

            }
        }
    }

    /**
     * Keeps history as one string of accounts joined by a run of spaces, most recent last. The
     * first save stores the bare account. Later saves remove any copy of the account and append it
     * with a separator after each entry. For example, "a       b" plus saving "a" becomes "b
     * a       "; the trailing separator disappears because reads trim the value.
     */
    private void saveLoginAccount(String account) {
        String lastLoginAccounts = SharedPreferencesUtils.getString(LoginByAccountPasswordActivity.this, "sp_login_account", "").trim();
        if (TextUtils.isEmpty(lastLoginAccounts)) {
            SharedPreferencesUtils.putString(LoginByAccountPasswordActivity.this, "sp_login_account", account);
        } else {
            List<String> savedAccounts = new ArrayList<>();
            String[] arrSplit = lastLoginAccounts.split("       ");
            if (arrSplit != null && arrSplit.length > 0) {
                for (int i = 0; i < arrSplit.length; i++) {
                    // Drops an earlier copy of the same account, so each account appears once and
                    // moves to the end.
                    if (!account.equals(arrSplit[i])) {
                        savedAccounts.add(arrSplit[i]);
                    }
                }
            }
            savedAccounts.add(account);

            StringBuilder accountBuilder = new StringBuilder();
            for (int i = 0; i < savedAccounts.size(); i++) {
                accountBuilder.append(savedAccounts.get(i));
                accountBuilder.append("       ");
            }
            SharedPreferencesUtils.putString(LoginByAccountPasswordActivity.this, "sp_login_account", accountBuilder.toString());
        }
    }

    /**
     * The button is enabled only when both trimmed fields are non-empty.
     */
    private void checkLoginBtnEnable() {
        if (TextUtils.isEmpty(snLoginAccountEt.getText().toString().trim())
                || TextUtils.isEmpty(snLoginPasswordEt.getText().toString().trim())) {
            snLoginLoginTv.setEnabled(false);
        } else {
            snLoginLoginTv.setEnabled(true);
        }
    }

    @Override
    public Context initContext() {
        return this;
    }

    private void showLatestAccount() {
        try {
            String lastLoginAccounts = SharedPreferencesUtils.getString(LoginByAccountPasswordActivity.this, "sp_login_account", "").trim();
            if (!TextUtils.isEmpty(lastLoginAccounts)) {
                // The last entry is the most recently saved account, because saveLoginAccount
                // always appends the newest one.
                List<String> arrayList = Arrays.asList(lastLoginAccounts.split("       "));
                if (arrayList != null && arrayList.size() > 0 && arrayList.get(arrayList.size() - 1) != null) {
                    snLoginAccountEt.setText(arrayList.get(arrayList.size() - 1));
                    Editable edt = snLoginAccountEt.getText();
                    // Moves the caret to the end of the pre-filled account.
                    Selection.setSelection(edt, edt.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK closes this screen and goes back to the previous page; cancel opens the forgot-password
     * screen and dismisses the dialog. The receiver passes "找回密码" for cancel and "验证码登录" for OK,
     * matching these actions.
     */
    public void showDialog(String content, String cancelBtn, String okBtn) {
        final GenericDialog dialog = new GenericDialog(LoginByAccountPasswordActivity.this, R.style.sn_login_CommonDialogStyle, "", content);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // If the dialog has no OK button, the method returns here, so no listeners are attached
        // and the button texts are not set.
        if (dialog.mDialogOk == null) {
            return;
        }

        dialog.mDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                LoginByAccountPasswordActivity.this.finish();//返回上个页面

            }
        });
        // A missing cancel button likewise skips its listener and both text setters below.
        if (dialog.mDialogCancel == null) {
            return;
        }

        dialog.mDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoForgotPassword();//找回密码页面
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOkText(okBtn);
        dialog.setCancelText(cancelBtn);
    }

    /**
     * Inner, not static, because it calls showDialog and uses mPicVfyCodeView on the enclosing
     * activity.
     */
    public class LoginErrorRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // A mismatch broadcast opens the dialog that offers password recovery or going back.
            if (action.equals("android.action.loginerror")) {
                showDialog("账号与密码不匹配，请重新输入", "找回密码", "验证码登录");
            } else if (action.equals("android.action.loginerror_change_verify")) {
                mPicVfyCodeView.refreshCheckImg();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //登录成功
        if (requestCode == 1005 && data != null && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(snLoginAccountEt.getText().toString().trim())) {
                saveLoginAccount(snLoginAccountEt.getText().toString().trim());
            }
            Intent intent = new Intent();
            intent.putExtra("account_password_login_result", true);
            // Copies the child's code into this activity's result intent, so the caller reads the
            // same keys whichever screen finished the login.
            intent.putExtra("code_login_result_date", data.getExtras().getString("code_login_result_date"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
