/*
 * Runs an account-and-password login screen: it restores the last account from shared preferences,
 * enables the login button from field text, and checks input before sending. Leaving the username
 * field, or arriving with registration extras, fetches fingerprint tokens and posts a risk query
 * whose reply decides whether a slider or an image verification code is shown. A login click also
 * fetches tokens, then passes the fields, tokens and verification state to LoginTask, which
 * reports back through mHandler. Success goes to the login helper; error replies re-show a
 * verification widget or go to that helper's error handling.
 */
package com.mivaro.ailabs.soundbox.loginmodule.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.example.slidingdraglayout.SlidingButtonLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.ailabs.soundbox.commonlib.auth.LogoutHelper;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.FingerprintUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.ailabs.soundbox.loginmodule.activity.register.RegisterFirstActivity;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginErrorResult;
import com.mivaro.ailabs.soundbox.loginmodule.bean.RiskManagementBean;
import com.mivaro.ailabs.soundbox.loginmodule.task.LoginTask;
import com.mivaro.ailabs.soundbox.loginmodule.view.DelImgView;
import com.mivaro.ailabs.soundbox.loginmodule.view.PicVerfifyCodeView;
import com.mivaro.ailabs.soundbox.loginmodule.view.SwitchButtonView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import okhttp3.Request;

/**
 * 登录界面
 */
public class LoginActivity extends BasePermissionActivity {
    private static final String TAG = "LoginActivity";
    /** 获取是否需要验证码的tag */
    public static final String TAG_NEED_VERYCODE = "tag_needVeryCode";

    public static final String CODE_SUCCESS = "success";
    public static final String CODE_FAILED = "failure";

    private LinearLayout passwordBar;   //密码框
    private LinearLayout userBar;   //用户名框

    //用户名
    private EditText mUsrName;
    //用户名删除按钮
    private DelImgView mImgDel;
    //密码
    private EditText mUsrPassword;
    //密码删除按钮
    private DelImgView mPWDImgDel;
    //登录按钮
    private Button mLoginBtn;

    /** 图片验证码控件 */
    private PicVerfifyCodeView mPicVfyCodeView;
    /** 显示隐藏密码开关 */
    private SwitchButtonView mLoginPasswordShowLayout;

    /** 验证码图片 */
    private ImageView mVerifyCodeIV;
    private EditText mVerifyCodeET;
    //验证码容器
    private LinearLayout mVerificationCodeLayout, mSlideCodeLayout;

    //密码是否显示
    private CheckBox mPasswordCheckBox;

    private LinearLayout mGetCheckCodeAgain;

    //底部包括：注册和忘记密码
    private RelativeLayout mBottomLayout;

    //注册
    private TextView mRegisterView;
    //忘记密码
    private TextView mFastLogon;

    private String mAccount;    //登录账号
    private String mPassword;

    public static Handler mJumpHandler;
    /** 是否需要验证码 */
    private Boolean isNeedVerifyCode = false;
    /** 是否需要滑动验证码 */
    private Boolean isNeedSlideCode = false;

    private SlidingButtonLayout mSlidingButtonLayout;

    /**
     * Value reported by the slider when a drag finishes. It is emptied each time the slide layout
     * is shown, so isValid blocks login until a new drag completes.
     */
    private String mSlideCode;

    private boolean mLogonToCloud = true;
    private int mAfterLogonTo = 0;
    private String url = "";

    /**
     * Device IP, read once in initData and sent as the ip parameter of the verify-code query.
     */
    private String mIp = "";

    /**
     * Target page after login; -1 means no go_to_page int extra was given, and only then is the
     * data URI query consulted. It is forwarded to the success handler and to onGetBaiduUserId.
     */
    private int mGoToCode = -1;

    /**
     * Built in initData with mHandler, whose 2456 and 2457 branches handle its replies.
     */
    LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);
        initToolbar(true);
        setTitle(getResources().getString(R.string.login_suning_account_login));
        // Order matters: initData creates mPicVfyCodeView and reads mIp, and receiverRegisterData
        // can start the verify-code query, whose reply refreshes the picture view and sends mIp.
        initComponent();
        initData();
        receiverRegisterData();
        requestPermissions(this, getPhoneStagePermissionItem(), "", "APP将获取您的设备基础信息，用于保障帐号登录的安全。");
        // Page number for behavior reporting; the click handlers below report element numbers
        // under it.
        StaticUtils.setPageNo("001");
    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        mPasswordCheckBox = (CheckBox) findViewById(R.id.login_password_show);
        mPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows plain text when checked, masked text otherwise.
                if (isChecked) {
                    mUsrPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mUsrPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the password after the display mode
                // switches.
                mUsrPassword.setSelection(mUsrPassword.getText().length());
            }
        });
        mGetCheckCodeAgain = (LinearLayout) findViewById(R.id.get_img_check_again_layout);
        mGetCheckCodeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads a new image code on demand.
                mPicVfyCodeView.refreshCheckImg();
            }
        });

        //底部包括：注册和忘记密码
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        //注册
        mRegisterView = (TextView) findViewById(R.id.register_account);
        //忘记密码
        mFastLogon = (TextView) findViewById(R.id.fast_logon);
        mFastLogon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", SoundBoxConfig.getInstance().mForgetpsw);
                intent.putExtra("isForgetPsw", true);
                startActivity(intent);
                // Element number is reported after the browser page is started.
                StaticUtils.setElementNo("001001002");
            }
        });

        mRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivity(LoginActivity.this, RegisterFirstActivity.class, false);
                StaticUtils.setElementNo("001001001");
            }
        });
        //登录按钮
        mLoginBtn = (Button) this.findViewById(R.id.usr_login_btn);

        //用户名输入框
        mUsrName = (EditText) this.findViewById(R.id.user_name_edt);
        //密码输入框
        mUsrPassword = (EditText) this.findViewById(R.id.user_pass_edt);

        //判断输入是否为空
        if (TextUtils.isEmpty(mUsrName.getText().toString())) {
            // The button is disabled at start only when no account was restored; with a restored
            // account it keeps its layout state until a watcher runs.
            mLoginBtn.setBackgroundResource(R.drawable.common_btn_disabled);
            mLoginBtn.setEnabled(false);
        }

        //用户名的layout
        userBar = (LinearLayout) findViewById(R.id.usr_account_bar);
        //密码的layout
        passwordBar = (LinearLayout) findViewById(R.id.usr_pass_bar);

        // The window resizes for the soft keyboard, and the keyboard stays hidden when the screen
        // opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mImgDel = (DelImgView) findViewById(R.id.img_delete);
        mPWDImgDel = (DelImgView) findViewById(R.id.pwd_img_delete);
        //点击按钮，清空输入框中的数据
        mImgDel.setOperEditText(mUsrName);
        mPWDImgDel.setOperEditText(mUsrPassword);
        //密码显示和隐藏的设置按钮
        mLoginPasswordShowLayout = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        mLoginPasswordShowLayout.setOperateView(mUsrPassword);


        //验证码的容器View
        mVerificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);
        //验证码输入框
        mVerifyCodeET = (EditText) findViewById(R.id.check_code_input);
        //图片展示处
        mVerifyCodeIV = (ImageView) findViewById(R.id.img_verified);


        //对应account
        mAccount = SharedPreferencesUtils.getParam(this, "login_account", "").toString();
        //设置登录的用户名
        mUsrName.setText(mAccount);
        // Places the cursor after the restored account; skipped when nothing was stored.
        if(!TextUtils.isEmpty(mAccount)){
            mUsrName.setSelection(mAccount.length());
        }

        /**
         * 登录按钮点击，校验输入后获取token并登录
         */
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("001001003");
                // Input is checked before any token request, so an invalid form never contacts the
                // server. Loading is shown only once both tokens arrive, and it is hidden by
                // mHandler when LoginTask replies.
                if (isValid()) {
                    //登录按钮点击的时候的处理
                    FingerprintUtil.getInstance().getToken(new FingerprintUtil.TokenCallBack() {
                        @Override
                        public void onSuccessNewAndOldToken(String newToken, String oldToken) {
                            showLoading();
                            login(newToken, oldToken);
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onNetworkError() {

                        }
                    });

                }
            }
        });


        mUsrName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mUsrName.getText())) {
                        mImgDel.setVisibility(View.VISIBLE);
                    }
                } else {//当用户名输入条失去焦点时调用是否输入验证码的接口
                    mImgDel.setVisibility(View.GONE);
                    requestNeedVerifyCode();
                }
            }
        });
        mUsrPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mUsrPassword.getText())) {
                        mPWDImgDel.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPWDImgDel.setVisibility(View.GONE);
                }

            }
        });
        //用户名输入监听
        mUsrName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Username changes enable the button based on the password field's text.
                setBtnIsClickable(mUsrPassword.getText().toString());
            }
        });

        //密码输入监听
        mUsrPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password changes enable the button based on the username field's text.
                setBtnIsClickable(mUsrName.getText().toString());
            }
        });

        //*************拖拽滑动验证**********************//
        mSlideCodeLayout = (LinearLayout) findViewById(R.id.slide_code_layout);
        mSlidingButtonLayout = (SlidingButtonLayout) findViewById(R.id.sliding_layout);
        mSlidingButtonLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String s) {
                LogX.d(TAG, "s===>>>" + s);
                // Kept for isValid and login; the same value also drives the button state.
                mSlideCode = s;
                setBtnIsClickable(s);
            }
        });
        //****************************************//
    }

    /**
     * 注册完成后跳转到登录页面时，填入注册的账号和密码
     */
    void receiverRegisterData(){
        Intent intent = getIntent();
        String account = intent.getStringExtra("account");
        String password = intent.getStringExtra("password");

        // Both extras must be non-empty; then the fields are filled and the risk query runs at
        // once, because the username field never loses focus in this path.
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
            mUsrName.setText(account);
            mUsrPassword.setText(password);
            requestNeedVerifyCode();
        }

    }

    private void initData() {
        // Ties the code image and its input together; isValid and the error handling use this
        // object.
        mPicVfyCodeView = new PicVerfifyCodeView(this, mVerifyCodeIV, mVerifyCodeET);
        mIp = DeviceUtils.getIp();
        // Defaults to the current -1, so a missing extra leaves the value unchanged.
        mGoToCode = getIntent().getIntExtra("go_to_page", mGoToCode);
        if (mGoToCode == -1){
            getDataCode();
        }
        Uri s = getIntent().getData();

        loginTask = new LoginTask(mHandler);
    }

    /**
     * A field initializer, so the handler already exists when onCreate calls initData to build
     * loginTask.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Object object = msg.obj;
            // Loading is hidden for every message, including codes other than 2456 and 2457.
            hideLoading();
            //2456：登录成功，2457：登录失败
            if (2456 == msg.what) {
                // Success data goes to the helper with the account from the last isValid run and
                // the target page.
                SuningLoginHelper.handlerLoginData(object, LoginActivity.this, mAccount, mGoToCode);
            } else if (2457 == msg.what && object != null) {
                try {
                    // The error payload is read as JSON text; if it is malformed, a network error
                    // toast is shown instead.
                    LoginErrorResult result = new Gson().fromJson(object.toString(), LoginErrorResult.class);
                    loginErrorLogic(result);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.shortToast(LoginActivity.this, R.string.login_network_error);
                }
            }
        }
    };

    /**
     * 从跳转的data中获取登录后要进入的页面
     */
    void getDataCode(){
        Uri data = getIntent().getData();
        // Used only when no go_to_page extra was set; a URI such as one ending in ?go_to_page=3
        // supplies the string "3", which CommonUtils.parseIntByString turns into the target page.
        if (data != null){
            String goToCode = data.getQueryParameter("go_to_page");
            if(!TextUtils.isEmpty(goToCode)) {
                LogX.d(TAG, "goToCode==" + goToCode);
                mGoToCode = CommonUtils.parseIntByString(goToCode);
            }
        }
    }

    /**
     * 设置按钮是否可点
     */
    private void setBtnIsClickable(String s) {
        // Any non-empty string enables the button; for example "a" enables it and "" disables it.
        if (!TextUtils.isEmpty(s)) {
            mLoginBtn.setBackgroundResource(R.drawable.common_btn_selector);
            mLoginBtn.setEnabled(true);
        } else {
            mLoginBtn.setBackgroundResource(R.drawable.common_btn_disabled);
            mLoginBtn.setEnabled(false);
        }
    }

    /**
     * 检测输入的账户和密码是否合法
     */
    private boolean isValid() {

        // These fields are saved for later: login sends mAccount, and the response handler passes
        // it on.
        mAccount = mUsrName.getText().toString();
        mPassword = mUsrPassword.getText().toString();

        //用户名为空
        if (TextUtils.isEmpty(mAccount)) {
            Animation errorShake = AnimationUtils.loadAnimation(this, R.anim.login_shake);
            mUsrName.startAnimation(errorShake);
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        //密码格式不正确
        if (TextUtils.isEmpty(mPassword) || mPassword.length() < 6 || mPassword.length() > 20) {
            Animation errorShake = AnimationUtils.loadAnimation(this, R.anim.login_shake);
            mUsrPassword.startAnimation(errorShake);
            Toast.makeText(this, "请输入6-20位易购密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Checks run in order: account, password, image code, then slider; the first failure stops
        // validation.
        if (isNeedVerifyCode && !mPicVfyCodeView.checkImgCode()) {
            return false;
        }
        // An empty mSlideCode means the slider has not been dragged since it was last shown.
        if (isNeedSlideCode && TextUtils.isEmpty(mSlideCode)) {
            //toast,滑块未滑动到位
            ToastUtil.showToast(this, "请将滑块拖动到最右边");
            return false;
        }
        return true;
    }

    /**
     * 显示图片验证
     */
    private void showVerifyCodeLayout() {
        if (isNeedVerifyCode) {
            mVerificationCodeLayout.setVisibility(View.VISIBLE);
            // A new image and an empty input mean a code from an earlier attempt cannot be reused.
            mPicVfyCodeView.refreshCheckImg();
            mVerifyCodeET.setText("");
        } else {
            mVerificationCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示滑动验证
     */
    private void showSlideCodeLayout() {
        // Reset and clearing mSlideCode force a fresh drag every time the slider is shown.
        if (isNeedSlideCode) {
            mSlideCodeLayout.setVisibility(View.VISIBLE);
            mSlidingButtonLayout.reset();
            mSlideCode = "";
        } else {
            mSlideCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取是否需要验证码
     */
    public void requestNeedVerifyCode() {
        FingerprintUtil.getInstance().getToken(new FingerprintUtil.TokenCallBack() {
            @Override
            public void onSuccessNewAndOldToken(String newToken, String oldToken) {

                //进行获取验证码的操作
                mAccount = mUsrName.getText().toString().trim();

                RequestParams params = new RequestParams();
                params.put("loginChannel", "208000202043");
                params.put("sceneFlag", "3");
                params.put("loginTheme", "soundbox");
                params.put("username", mAccount);
                // The old token is sent as the device id and the new token as dfpToken.
                params.put("deviceId", oldToken);
                params.put("ip", mIp);
                params.put("appVersion", DeviceUtils.getVersionName(LoginActivity.this));
                params.put("dfpToken", newToken);

                // Tagged with TAG_NEED_VERYCODE and posted to the configured risk URL.
                Request getNeedVerifyCodeRequest = CommonRequest.createPostRequest(TAG_NEED_VERYCODE, SoundBoxConfig.getInstance().mNeedVerifyCodeUrl, params);

                CommonOkHttpClient.post(getNeedVerifyCodeRequest, new DisposeDataHandle(new DisposeDataListener() {

                    @Override
                    public void onSuccess(Object responseObj) {

                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }

                    // Only this callback acts on the reply; it passes the response to
                    // updateVeryCodeUi.
                    @Override
                    public void onCommonResponse(Object responseObj) {
                        LogX.d(TAG, responseObj.toString());
                        updateVeryCodeUi(responseObj);
                    }
                }, RiskManagementBean.class));

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onNetworkError() {

            }
        });

    }

    /**
     * 根据风控结果更新验证码界面
     */
    void updateVeryCodeUi(Object responseObj) {
        String j = responseObj.toString();
        Gson json = new Gson();
        try {
            //数据更新
            RiskManagementBean bean = json.fromJson(j, RiskManagementBean.class);
            // The slider takes precedence: if both slide and image flags are true, only the slider
            // is shown.
            if (bean.isUseSlideVerifycode()) {
                showSlideCodeOrVerifyCode(true, false);
            } else if (bean.isNeedVerifyCode()) {
                // The input is cleared here before the image layout is shown, and
                // showVerifyCodeLayout clears it again.
                mVerifyCodeET.setText("");
                showSlideCodeOrVerifyCode(false, true);
            } else {
                showSlideCodeOrVerifyCode(false, false);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A reply that cannot be parsed hides both widgets, so login proceeds without
            // verification.
            showSlideCodeOrVerifyCode(false, false);
        }
        // Focus moves to the password field once the verification layout is settled.
        CommonUtils.showSoftInput(mUsrPassword);
    }

    /**
     * 显示滑动和验证码的界面
     *
     * @param isShowSlide 是否显示滑动验证
     * @param isShowCheckCode 是否显示图片验证码
     */
    void showSlideCodeOrVerifyCode(boolean isShowSlide, boolean isShowCheckCode) {
        // Flags must be set first because both show methods read them. Callers in this class pass
        // at most one true, so the slider and the image code never show together.
        isNeedSlideCode = isShowSlide;
        isNeedVerifyCode = isShowCheckCode;
        showVerifyCodeLayout();
        showSlideCodeLayout();
    }

    /**
     * 登录接口请求
     */
    void login(String tokenId, String oldToken) {
        LogX.i(TAG, "isNeedVerifyCode is " + isNeedVerifyCode);

        // Clears any leftover code text so it is not sent when no image code is required.
        if (!isNeedVerifyCode) {
            mVerifyCodeET.setText("");
        }

        // Passes the picture view with the flags and codes, plus both tokens, to LoginTask; the
        // final false is a fixed argument.
        loginTask.sendLoginRequest(mAccount, mUsrPassword.getText().toString(), isNeedSlideCode, mSlideCode,mPicVfyCodeView, mVerifyCodeET.getText().toString(), tokenId, oldToken, false);
    }


    /**
     * 登录错误的逻辑处理方法
     */
    void loginErrorLogic(LoginErrorResult loginResult) {
        if (loginResult != null) {
            String errorCode = loginResult.getErrorCode();
            // Error codes are matched without regard to case.
            if ("badSlideVerifyCode".equalsIgnoreCase(errorCode)) {
                showSlideCodeOrVerifyCode(true, false);
            } else if ("needVerifyCode".equalsIgnoreCase(errorCode) ||
                    "badVerifyCode".equalsIgnoreCase(errorCode)) {
                boolean needVerifyCode = loginResult.isNeedVerifyCode();
                // Even for image-code errors, the reply may switch the user to the slider instead.
                if (loginResult.isUseSlideVerifycode()) {
                    showSlideCodeOrVerifyCode(true, false);
                } else {
                    showSlideCodeOrVerifyCode(false, true);
                }
                String toastMsg = "";
                if ("needVerifyCode".equalsIgnoreCase(errorCode)) {
                    toastMsg = "请输入验证码！";
                } else if ("badVerifyCode".equalsIgnoreCase(errorCode)) {
                    toastMsg = "输入的验证码错误，请重新输入！";
                }
                // Each matching branch sets a message, so needVerifyCode and badVerifyCode each
                // show their own prompt.
                ToastUtil.showToast(this, toastMsg);
            } else {
                // All other error codes go to the helper with the account and picture view.
                SuningLoginHelper.escapePassportErrorCode(this, mAccount, loginResult, mPicVfyCodeView);
            }
        }
    }

    /**
     * An event bus subscriber delivered on the main thread; when user info arrives, it navigates
     * to the page in mGoToCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBaiduUserId(BaiduUserInfo userInfo) {
        LogX.i(TAG, "onGetBaiduUserId");
        LogoutHelper.toGoPage(this, mGoToCode);
    }

    @Override
    public void goToFinish() {
    }

    @Override
    public void goToClose() {
        // The close hook ends this activity.
        finish();
    }
}
