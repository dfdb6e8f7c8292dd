/*
 * Runs a phone-number login screen. It formats and checks an 11-digit number, asks for an SMS code
 * through a chain of presenters, and hands off to a code-input screen, a password screen or an
 * installed-app login, then completes the login once one of them reports success. A get-code tap
 * first fetches an old device id, then asks the server which human check is needed. The answer
 * comes back through RequestResultHandler and leads to one of three things: an image or slider
 * check is shown, a ticket-based captcha runs, or the SMS is sent at once. The captcha result,
 * slider token, image code and uuid are fields shared with sendSendSMSRequest, so each check must
 * fill its field before the SMS request goes out. Successful logins pass through
 * handleLoginSuccess, sendLoginRecord and the privacy-policy check before dealLoginSuccessfinally
 * returns RESULT_OK, while recent numbers are kept in a comma-separated preference and offered in
 * a drop-down filtered by the typed prefix.
 */
package com.mivaro.base.login.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.example.slidingdraglayout.SlidingButtonLayout;
import com.google.gson.Gson;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.aiheadset.widget.TipsWithOneBtnDialog;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.ailabs.soundbox.commonlib.task.CommonHeadsetTask;
import com.mivaro.ailabs.soundbox.commonlib.task.GetPrivacyPolicyInfoTask;
import com.mivaro.ailabs.soundbox.commonlib.task.SaveUserPrivacyPolicyTask;
import com.mivaro.ailabs.soundbox.commonlib.utils.AppManager;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.ailabs.soundbox.loginmodule.activity.SuningLoginHelper;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginResult;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginSuccessResult;
import com.mivaro.ailabs.soundbox.loginmodule.bean.OauthLogin;
import com.mivaro.ailabs.soundbox.loginmodule.bean.OauthLoginRes;
import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.adapter.LoginByAccountPasswordHistoryAdapter;
import com.mivaro.base.login.bean.NeedVerifyCodeBean;
import com.mivaro.base.login.bean.SendSMSBean;
import com.mivaro.base.login.bean.TicketBean;
import com.mivaro.base.login.config.Constant;
import com.mivaro.base.login.manage.Env;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.observer.IGetOldDevicesIdObserver;
import com.mivaro.base.login.observer.IGetTicketObserver;
import com.mivaro.base.login.observer.INeedVerifyCodeObserver;
import com.mivaro.base.login.observer.ISendSMSObserver;
import com.mivaro.base.login.presenter.GetOldDevicesIdPresenter;
import com.mivaro.base.login.presenter.GetTicketPresenter;
import com.mivaro.base.login.presenter.NeedVerifyCodePresenter;
import com.mivaro.base.login.presenter.SendSMSPresenter;
import com.mivaro.base.login.ui.view.PicVerfifyCodeView;
import com.mivaro.base.login.ui.view.ProtocolChangedDialog;
import com.mivaro.base.login.utils.FpinterfaceUtils;
import com.mivaro.base.login.utils.LogX;
import com.mivaro.base.login.utils.LoginHelperUtils;
import com.mivaro.base.login.utils.SharedPreferencesUtils;
import com.mivaro.base.login.utils.ToastUtil;
import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.statistic.StatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 验证码登录界面
 */
public class LoginByVerificationCodeActivity extends BaseActivity {

    private LoginType mLoginType;//登录类型

    /**
     * Built by handleLoginSuccess. The privacy dialog, the policy save and dealLoginSuccessfinally
     * all read the customer number or the member info through it, so it must be set before the
     * privacy check starts.
     */
    private LoginSuccessResult mLoginSuccessResult;//登录成功后的信息

    /**
     * Supplies no view object; the screen's layout is given by resource id in bindLayout instead.
     */
    @Override
    public View bindView() {
        return null;
    }

    @Override
    public Context initContext() {
        return LoginByVerificationCodeActivity.this;
    }

    @Override
    public int bindLayout() {
        return R.layout.sn_login_activity_verification_code_main;
    }

    ImageView titleLeftImageView;//标题栏左按钮
    TextView titleRightTextView;//标题栏右按钮
    EditText phoneNumberEditText;//电话号码输入框
    ImageView phoneNumberClearImageView;//手机号清除按钮
    ImageView phoneNumberMoreImageView;//手机号更多提示图标
    View phoneNumberLineView;//手机号输入底部分割线
    TextView getVerificationButtonTextView;//获取验证码按钮
    TextView passwordLoginTextView;//密码登录按钮
    TextView protocolTitleTextView;//用户协议

    private View contentView;//显示历史账号
    /**
     * Drop-down of recent numbers, created once in initView and afterwards only shown by
     * showHisAccount or closed by dissmiss.
     */
    private PopupWindow window;
    private RecyclerView recyclerView;
    private LoginByAccountPasswordHistoryAdapter adapter;

    private LinearLayout mVerificationCodeLayout;//图形验证码
    private EditText mVerifyCodeET;//图形验证码(输入框)
    private ImageView mVerifyCodeIV;//图形验证码(图片)
    private LinearLayout mGetCheckCodeAgain;//重新获取验证码

    private LinearLayout mSlideCodeLayout;//滑块验证码
    private SlidingButtonLayout mSlidingButtonLayout;//滑块

    /**
     * These keep the last choice passed to showSlideCodeOrVerifyCode, so a failed send or a
     * cancelled code-input screen can show the same checks again with the same pair of values.
     */
    private Boolean isNeedVerifyCode = false;//是否需要图形验证码
    private Boolean isNeedSlideCode = false;//是否需要滑块验证码

    boolean isDelete = false;//获取电话号码输入框内容改变，是否为删除字符
    int lastContentLength = 0;//获取电话号码输入框内容改变，前字符串的长度

    /**
     * Validation needs exactly this many digits once whitespace is removed, and a first digit
     * equal to phoneNumberFirstLetter. A 1 followed by ten digits passes; a ten-digit string, or
     * one starting with 2, fails.
     */
    private int phoneNumberLenght = 11;//默认手机号为11位
    private String phoneNumberFirstLetter = "1";//默认手机号第一个字符为1

    /**
     * These decide the route of the next get-code tap. When one is set, the tap sends the SMS with
     * the image code or slider token instead of starting the device-id and check chain again. Any
     * deletion in the phone field clears both.
     */
    private boolean isSillerVerify = false;//是否为滑块验证
    private boolean isImgVerify = false;//是否为图形验证

    PackageInfo packageInfo;

    NeedVerifyCodePresenter needVerifyCodePresenter;
    SendSMSPresenter sendSMSPresenter;

    GetTicketPresenter getTicketPresenter;

    /**
     * Created in doBusiness. Presenter callbacks post their results through it so that
     * handleMessage processes them on the handler's looper.
     */
    RequestResultHandler requestResultHandler;

    /**
     * All four values go with every SMS request and are passed on to the code-input screen. Each
     * stays an empty string until its check fills it.
     */
    private String iarVerifyCode = "";//获取ticket请求返回
    private String sillerCode = "";//获取滑块验证返回
    private String imgCode = "";//图形验证码验证
    private String uuid = "";//图形验证码验证

    /**
     * Holds the digits-only number captured when validation passes. Later SMS requests and the
     * register statistic use this value, not the current text of the field.
     */
    String phoneNumber = "";//手机号

    /**
     * Cleared when a history item is picked, so the text change that follows closes the popup
     * instead of reopening it. afterTextChanged then sets it back to true.
     */
    private boolean isNeedHisAccount = true;//是否需要展示历史账号
    private boolean isHisAccountShowing = false;

    /**
     * 历史账号列表是否展开
     */
    private boolean isOpen = false;
    /**
     * Image-check helper. This screen only calls checkImgCode, getUuid, getPicCode and
     * refreshCheckImg on it.
     */
    private PicVerfifyCodeView mPicVfyCodeView;//图形验证码

    @Override
    public void initView(View parentView) {

        titleLeftImageView = (ImageView) parentView.findViewById(R.id.sn_login_title_left_iv);
        titleRightTextView = (TextView) parentView.findViewById(R.id.sn_login_title_right_tv);
        phoneNumberEditText = (EditText) parentView.findViewById(R.id.sn_login_phone_number_et);

        String inputHint = getResources().getString(R.string.sn_login_please_enter_phone_number);
        SpannableString textHint = new SpannableString(inputHint);
        // The hint gets a fixed size of 15 dip through an AbsoluteSizeSpan over its whole length,
        // apart from whatever size the typed text uses.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        textHint.setSpan(ass, 0, textHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumberEditText.setHint(new SpannedString(textHint));

        phoneNumberClearImageView = (ImageView) parentView.findViewById(R.id.sn_login_clear_iv);
        phoneNumberMoreImageView = (ImageView) parentView.findViewById(R.id.sn_login_number_more_iv);
        phoneNumberLineView = parentView.findViewById(R.id.sn_login_line_v);
        getVerificationButtonTextView = (TextView) parentView.findViewById(R.id.sn_login_get_verification_tv);
        passwordLoginTextView = (TextView) parentView.findViewById(R.id.sn_login_password_login_tv);
        protocolTitleTextView = (TextView) parentView.findViewById(R.id.sn_login_protocol_title_tv);

        //图形验证码
        mGetCheckCodeAgain = (LinearLayout) findViewById(R.id.sn_login_get_img_check_again_layout);
        mVerificationCodeLayout = (LinearLayout) findViewById(R.id.sn_login_verification_code_layout);
        mVerifyCodeET = (EditText) findViewById(R.id.sn_login_check_code_input);
        mVerifyCodeIV = (ImageView) findViewById(R.id.sn_login_img_verified);
        // Bound to the image view and its input field found just above, so the image check reads
        // and refreshes those two views.
        mPicVfyCodeView = new PicVerfifyCodeView(LoginByVerificationCodeActivity.this, mVerifyCodeIV, mVerifyCodeET);


        //滑块验证码
        mSlideCodeLayout = (LinearLayout) findViewById(R.id.sn_login_slide_code_layout);
        mSlidingButtonLayout = (SlidingButtonLayout) findViewById(R.id.sn_login_sliding_layout);

        // The popup content is inflated without a parent; it is attached only when the PopupWindow
        // shows it.
        contentView = LayoutInflater.from(this).inflate(R.layout.sn_login_layout_show_history_account, null, false);
        recyclerView = (RecyclerView) contentView
                .findViewById(R.id.sn_login_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RelativeLayout) contentView.findViewById(R.id.sn_login_clear_rl)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the stored value empties the history that getAccountData and
                        // showLatestAccount read, so the more icon hides on the next lookup.
                        SharedPreferencesUtils.putString(LoginByVerificationCodeActivity.this
                                , "sp_login_phone"
                                , "");
                        dissmiss();
                    }
                }
        );

        // The width matches the parent and the height wraps the list of numbers.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Overrides the focusable flag from the constructor, so the open popup does not take focus
        // from the phone field and typing keeps filtering the list.
        window.setFocusable(false);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the arrow icon and isOpen after a short delay rather than at once; see
                // delayDismiss.
                delayDismiss();
            }
        });
    }

    @Override
    public void setListener() {
        //返回
        titleLeftImageView.setOnClickListener(this);
        //联系客服
        titleRightTextView.setOnClickListener(this);
        //手机号清除
        phoneNumberClearImageView.setOnClickListener(this);
        //手机号更多
        phoneNumberMoreImageView.setOnClickListener(this);
        //获取验证码
        getVerificationButtonTextView.setOnClickListener(this);
        //密码登录
        passwordLoginTextView.setOnClickListener(this);
        //用户协议
        protocolTitleTextView.setOnClickListener(this);
        //重新获取验证码
        mGetCheckCodeAgain.setOnClickListener(this);

        // The slider reports its token when a drag finishes. Until then sillerCode stays empty and
        // the get-code tap refuses to send.
        mSlidingButtonLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String token) {
                sillerCode = token;
            }
        });
    }

    /**
     * 展示最近登录的账号信息
     */
    private void showLatestAccount() {
        try {
            String loginPhoneNumber;
            String preLoginPhoneNumbers = SharedPreferencesUtils.getString(this, "sp_login_phone", "").trim();

            if (TextUtils.isEmpty(preLoginPhoneNumbers)) {
                phoneNumberMoreImageView.setVisibility(View.INVISIBLE);

            } else {
                // split drops trailing empty strings, so a stored value such as A,B, yields [A, B]
                // and the last element is the newest number.
                List<String> stringArray = Arrays.asList(preLoginPhoneNumbers.split(","));

                if (stringArray != null && stringArray.size() > 0) {
                    loginPhoneNumber = stringArray.get(stringArray.size() - 1);

                    if (loginPhoneNumber != null) {
                        // This runs before doBusiness attaches the text watcher, so filling the
                        // field here does not open the history popup. The caret is then moved to
                        // the end.
                        phoneNumberEditText.setText(loginPhoneNumber);
                        Editable etable = phoneNumberEditText.getText();
                        Selection.setSelection(etable, etable.length());
                    }

                } else {
                    phoneNumberMoreImageView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doBusiness(Context context) {

        // Must run before the focus listener and text watcher below are attached, as explained in
        // showLatestAccount.
        showLatestAccount();

        // Looks up one external package. A non-null result later starts the installed-app login
        // instead of setting up the fingerprint token.
        packageInfo = isInstallByPackageName("com.mivaro.mobile.ebuy");

        initData();
        addProtocolLine();//添加协议栏下划线

        // Uses the no-argument Handler constructor, so it binds to the looper of the thread
        // running doBusiness.
        requestResultHandler = new RequestResultHandler(this);

        // 监听手机号输入框焦点
        phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {

                if (focus) {
                    //获得焦点
                    phoneNumberLineView.setBackground(ContextCompat.getDrawable
                            (getBaseContext(), R.color.sn_login_30ABEF));
                    String phoneNumber = phoneNumberEditText.getText().toString().trim();

                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumberClearImageView.setVisibility(View.VISIBLE);
                    } else {
                        phoneNumberClearImageView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    phoneNumberLineView.setBackground(ContextCompat.getDrawable
                            (getBaseContext(), R.color.sn_login_line));
                    phoneNumberClearImageView.setVisibility(View.INVISIBLE);
                }
            }
        });

        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Works on a copy, so a space can be inserted or removed and the result written
                // back through setContent.
                StringBuffer buffer = new StringBuffer(s);
                if (s.length() > 0) {
                    phoneNumberClearImageView.setVisibility(View.VISIBLE);
                    phoneNumberMoreImageView.setVisibility(View.VISIBLE);

                } else {
                    phoneNumberClearImageView.setVisibility(View.INVISIBLE);
                    phoneNumberMoreImageView.setVisibility(View.INVISIBLE);
                }

                // An equal length also counts as a deletion, so replacing a selection with a
                // single character takes the deletion path.
                if (s.length() <= lastContentLength) {
                    isDelete = true;
                } else {
                    isDelete = false;
                }

                // Any deletion drops a pending image or slider route, so the next tap validates
                // the number again and reruns the whole check chain.
                if (isDelete) {
                    isImgVerify = false;
                    isSillerVerify = false;
                }

                //获取编辑框的内容，在4，9位后面加上空格
                if (!isDelete && (s.length() == 4 || s.length() == 9)) {
                    if (s.length() == 4) {
                        buffer.insert(3, " ");
                    } else {
                        buffer.insert(8, " ");
                    }

                    setContent(buffer);
                }

                //删除的时候把4，9位后面的空格去掉
                if (isDelete && (s.length() == 4 || s.length() == 9)) {
                    // Deleting back to length 4 or 9 leaves a trailing space: deleting 4 from 123
                    // 4 gives 123 followed by a space, and removing that last character leaves
                    // 123.
                    buffer.deleteCharAt(buffer.length() - 1);
                    setContent(buffer);
                }

                // Recorded after any rewrite, so the next change compares against the text
                // actually shown.
                lastContentLength = buffer.length();

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phoneNumber = editable.toString();
                // Each non-empty change refilters history by the typed prefix. An empty field
                // leaves the popup as it is.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (isNeedHisAccount) {
                        showHisAccount(getAccountData(phoneNumber));//手机号优化 查找关联账号
                    } else {
                        dissmiss();
                        isNeedHisAccount = true;
                    }
                }
            }
        });

        // Each presenter reports to one of the observer fields declared further down, and all must
        // exist before the first get-code tap.
        getOldDevicesIdPresenter = new GetOldDevicesIdPresenter();
        getOldDevicesIdPresenter.setIGetOldDevicesIdObserver(iGetOldDevicesIdObserver);

        needVerifyCodePresenter = new NeedVerifyCodePresenter();
        needVerifyCodePresenter.setINeedVerifyCodeObserver(iNeedVerifyCodeObserver);

        getTicketPresenter = new GetTicketPresenter();
        getTicketPresenter.setIGetTicketObserver(iGetTicketObserver);//获取ticket

        sendSMSPresenter = new SendSMSPresenter();
        // Registers iSendSMSObserver, whatever the setter name says; its callbacks hide the
        // progress dialog and post MSG_SEND_SMS.
        sendSMSPresenter.setIGetOldDevicesIdObserver(iSendSMSObserver);

        LogX.i(TAG, "onFinish 所申请的权限已完成");
        // If the external package is present, login goes to the installed-app screen under request
        // code 1004. Otherwise the fingerprint token is set up, but only when none exists yet.
        if (packageInfo != null) {
            startActivityForResult(LoginByEBuyAppActivity.class, null, 1004);
        } else {
            if (LoginConfigManage.getInstance().dfpToken == null) {
                //dfpToken 初始化
                FpinterfaceUtils.getInstance(). initDfp(LoginConfigManage.getInstance().getmContext(), LoginConfigManage.getInstance().getAppCode());
            }
        }

    }

    /**
     * 动态申请权限
     */
    private void requestPermissions(Context context, List<PermissionItem> permissionItems) {
        // onFinish repeats the branch at the end of doBusiness, and closing the permission flow
        // finishes this screen. Deny and grant callbacks only log.
        HiPermission.create(context)
                .permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LogX.i(TAG, "onClose");
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        LogX.i(TAG, "onFinish 所申请的权限已完成");

                        if (packageInfo != null) {
                            startActivityForResult(LoginByEBuyAppActivity.class, null, 1004);
                        } else {
                            if (LoginConfigManage.getInstance().dfpToken == null) {
                                //dfpToken 初始化
                                FpinterfaceUtils.getInstance(). initDfp(LoginConfigManage.getInstance().getmContext(), LoginConfigManage.getInstance().getAppCode());
                            }
                        }

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        LogX.i(TAG, "onDeny permission = " + permission + " ,position=" + position);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        LogX.i(TAG, "onGuarantee permission = " + permission + " ,position=" + position);
                    }
                });
    }

    @Override
    public void widgetClick(View view) {
        // Handles every click target wired in setListener. The get-code branch picks its route
        // from isImgVerify and isSillerVerify, checked in that order.
        int id = view.getId();
        if (id == R.id.sn_login_clear_iv) {
            //清除号码
            phoneNumberEditText.setText("");
        } else if (id == R.id.sn_login_title_left_iv) {
            //返回
            finish();
        } else if (id == R.id.sn_login_title_right_tv) {// 拨打客服电话
            LoginHelperUtils.callPhoneDialog(this,
                    getString(R.string.sn_login_customer_service_phone),
                    getString(R.string.sn_login_btn_cancel),
                    getString(R.string.sn_login_btn_call));
        } else if (id == R.id.sn_login_number_more_iv) {
            //手机号更多提示
            if (!isOpen) {
                // An empty prefix lists up to the five newest stored numbers. The tap is ignored
                // while isOpen is still true, which includes the 100 ms after the popup closes.
                showHisAccount(getAccountData(""));//手机号优化 点击查找关联账号
            }
        } else if (id == R.id.sn_login_get_verification_tv) {

            //获取验证码 滑块
            if (isImgVerify) {
                // A pending image check needs a valid image code. The SMS then goes to the number
                // captured at the first tap, not the field's current text.
                if (!mPicVfyCodeView.checkImgCode()) {
                    return;
                }
                uuid = mPicVfyCodeView.getUuid();
                imgCode = mPicVfyCodeView.getPicCode();
                showProgressDialog();
                sendSendSMSRequest();
            } else if (isSillerVerify) {
                // An empty token means the slider has not been dragged to the end since its last
                // reset.
                if ("".equals(sillerCode)) {
                    ToastUtil.showMsg(LoginByVerificationCodeActivity.this, "请将滑块拖到最右边");
                    return;
                }
                showProgressDialog();
                sendSendSMSRequest();
            } else {
                String phoneNumberString = phoneNumberEditText.getText().toString();
                if (!TextUtils.isEmpty(phoneNumberString)) {
                    // On a first tap every whitespace character is stripped, so the formatted 123
                    // 4567 8901 becomes 12345678901 before validation.
                    phoneNumberString = phoneNumberString.trim().replaceAll("\\s*", "");
                } else {
                    phoneNumberString = "";
                }
                if (isValidateSuccess(phoneNumberString)) {
                    this.phoneNumber = phoneNumberString;
                    showProgressDialog();
                    // Starts the chain: device id, then whether a check is needed, then the SMS.
                    // Each step is started from the previous step's observer.
                    sendGetOldDeviceIdRequest();
                }
            }

        } else if (id == R.id.sn_login_password_login_tv) {
            //密码登录
            startActivityForResult(LoginByAccountPasswordActivity.class, null, Constant.REQUEST_CODE_ACCOUNT_PASSWORD_LOGIN);

        } else if (id == R.id.sn_login_get_img_check_again_layout) {
            //重新获取验证码
            mPicVfyCodeView.refreshCheckImg();
        } else if (id == R.id.sn_login_protocol_title_tv) {
            //用户协议
            gotoPrivacy();
        }
    }

    /**
     * 延迟恢复更多图标为收起状态
     */
    private void delayDismiss() {
        // After 100 ms this resets the icon to the down arrow and clears isOpen. Until then a tap
        // on the more icon cannot reopen the popup.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneNumberMoreImageView.setImageDrawable(
                        ContextCompat.getDrawable(LoginByVerificationCodeActivity.this, R.drawable.sn_login_down_point_icon));
                isOpen = false;
            }
        }, 100);
    }

    /**
     * 通过手机号优化查询账号列表
     */
    private List<String> getAccountData(String phoneNumber) {

        // History is read fresh from preferences on each call, so changes made by saveLoginAccount
        // or the clear button show up at once.
        String preLoginPhoneNumbers = SharedPreferencesUtils.getString(this, "sp_login_phone", "").trim();

        if (TextUtils.isEmpty(preLoginPhoneNumbers)) {
            phoneNumberMoreImageView.setVisibility(View.INVISIBLE);
            // Null is returned when nothing is stored, and the more icon is hidden.
            return null;
        } else {
            // Spaces are removed from both the prefix and the stored entries before matching, so
            // formatted and unformatted numbers compare alike. The stored, unstripped entry is
            // what goes into the list.
            phoneNumber = phoneNumber.replace(" ", "");
            List<String> stringArray = Arrays.asList(preLoginPhoneNumbers.split(","));
            if (stringArray != null && stringArray.size() > 0) {
                List<String> accountList = new ArrayList<>();

                // Only the five newest entries are scanned, newest first. With 3 entries i runs 2,
                // 1, 0; with 7 entries it runs 6, 5, 4, 3, 2.
                if (stringArray.size() <= 5) {
                    for (int i = stringArray.size() - 1; i >= 0; i--) {
                        String str = stringArray.get(i).replace(" ", "");
                        // Keeps entries that start with the prefix but differ from it, so the
                        // number already typed in full is not offered again. An empty prefix
                        // matches every scanned entry.
                        if (str != null && str.startsWith(phoneNumber) && !str.equals(phoneNumber)) {
                            accountList.add(stringArray.get(i));
                        }
                    }
                } else {
                    for (int i = stringArray.size() - 1; i > stringArray.size() - 6; i--) {
                        String str = stringArray.get(i).replace(" ", "");
                        if (str != null && str.startsWith(phoneNumber) && !str.equals(phoneNumber)) {
                            accountList.add(stringArray.get(i));
                        }
                    }
                }

                // The list returned here may be empty while the icon is made visible;
                // showHisAccount and initData treat empty like null.
                phoneNumberMoreImageView.setVisibility(View.VISIBLE);
                return accountList;

            } else {
                phoneNumberMoreImageView.setVisibility(View.INVISIBLE);
                return null;
            }
        }
    }

    private void initData() {
        // Resets the icon and isOpen to the closed state, then shows the more icon only when at
        // least one stored number exists.
        phoneNumberMoreImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_login_down_point_icon));
        isOpen = false;
        List<String> accountData = getAccountData("");
        if (accountData != null && accountData.size() > 0) {
            phoneNumberMoreImageView.setVisibility(View.VISIBLE);
        } else {
            phoneNumberMoreImageView.setVisibility(View.INVISIBLE);
        }
    }

    private GetOldDevicesIdPresenter getOldDevicesIdPresenter;
    /**
     * Stores the device id in LoginConfigManage before asking whether a check is needed, using the
     * number captured at validation. Both failure callbacks hide progress and show the same
     * no-network message.
     */
    IGetOldDevicesIdObserver iGetOldDevicesIdObserver = new IGetOldDevicesIdObserver() {
        @Override
        public void getOldDevicesSuccess(String getOldDevicesIdBean) {
            LoginConfigManage.getInstance().setOldDevicesId(getOldDevicesIdBean);
            sendVerifyCodeRequest(phoneNumber);
        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String errMsg) {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, "暂无网络，请稍后重试");
        }
    };

    /**
     * Success goes through the handler as MSG_NEED_VERIFY_CODE. Failures hide the progress dialog
     * here and show either the server message or a no-network notice.
     */
    INeedVerifyCodeObserver iNeedVerifyCodeObserver = new INeedVerifyCodeObserver() {
        @Override
        public void needVerifyCodeSuccess(NeedVerifyCodeBean needVerifyCodeBean) {
            Message msg = Message.obtain();
            msg.what = MSG_NEED_VERIFY_CODE;
            msg.obj = needVerifyCodeBean;
            requestResultHandler.sendMessage(msg);
        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String errMsg) {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, errMsg);
        }
    };


    ISendSMSObserver iSendSMSObserver = new ISendSMSObserver() {
        @Override
        public void sendSMSSuccess(SendSMSBean sendSMSBean) {
            // Progress is hidden before posting, so the handler branches below never need to hide
            // it.
            hideProgressDialog();
            Message msg = Message.obtain();
            msg.what = MSG_SEND_SMS;
            msg.obj = sendSMSBean;
            requestResultHandler.sendMessage(msg);
        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String errMsg) {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, errMsg);
        }
    };

    /**
     * Only the ticket string is posted, and a null bean is ignored. Progress was already hidden
     * before the ticket request was made.
     */
    IGetTicketObserver iGetTicketObserver = new IGetTicketObserver() {

        @Override
        public void getTicketSuccess(TicketBean b) {
            if (b != null) {
                Message msg = Message.obtain();
                msg.what = MSG_GET_TICKET;
                msg.obj = b.getTicket();
                requestResultHandler.sendMessage(msg);
            }
        }

        @Override
        public void noNetWork() {
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String errMsg) {
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, errMsg);
        }

    };

    private void sendGetOldDeviceIdRequest() {
        getOldDevicesIdPresenter.getOldDevicesId();
    }

    private void sendVerifyCodeRequest(String mobile) {
        needVerifyCodePresenter.needVerifyCode(mobile);
    }

    /**
     * Reads the shared fields at call time, so whichever slider token, captcha result, image code
     * and uuid are set get sent together with the number captured at validation.
     */
    private void sendSendSMSRequest() {
        sendSMSPresenter.sendSMS(phoneNumber,
                sillerCode, iarVerifyCode, imgCode, uuid);
    }

    public void getTicketRequest() {
        getTicketPresenter.getTicket();
    }

    /**
     * 一旦空格出现激活textChange，则设置光标位置为形参内容的末尾
     */
    private void setContent(StringBuffer str) {
        // setText re-enters the text watcher. Moving the caret to the end lets typing continue
        // after the space that was inserted or removed.
        phoneNumberEditText.setText(str.toString());
        phoneNumberEditText.setSelection(str.length());
    }

    // 定义Handler
    public class RequestResultHandler extends Handler {
        /**
         * Holding the activity weakly means a pending message does not keep this handler's
         * activity from being collected.
         */
        final WeakReference<LoginByVerificationCodeActivity> mWeakReference;

        public RequestResultHandler(LoginByVerificationCodeActivity loginActivity) {
            mWeakReference = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LoginByVerificationCodeActivity loginActivity = mWeakReference.get();

            // Messages that arrive after the weak reference has been cleared are dropped without
            // action.
            if (loginActivity != null) {
                switch (msg.what) {

                    case MSG_NEED_VERIFY_CODE:
                        if (msg.obj != null) {
                            try {

                                NeedVerifyCodeBean needVerifyCodeBean = (NeedVerifyCodeBean) msg.obj;

                                // Checks are tried in this order: captcha ticket, slider, image.
                                // Only when none is required is the SMS sent straight away, with
                                // progress left showing until the SMS observer hides it.
                                if (needVerifyCodeBean.isIarVerifyCode()) {
                                    hideProgressDialog();
                                    getTicketRequest();

                                } else if (needVerifyCodeBean.isUseSlideVerifycode()) {

                                    hideProgressDialog();

                                    isSillerVerify = true;
                                    showSlideCodeOrVerifyCode(true, false);

                                } else if (needVerifyCodeBean.isNeedVerifyCode()) {

                                    hideProgressDialog();
                                    isImgVerify = true;
                                    showSlideCodeOrVerifyCode(false, true);

                                } else {
                                    sendSendSMSRequest();
                                }

                            } catch (Exception e) {
                                LogX.e(TAG, e.toString());
                            }

                        }
                        break;
                    case MSG_SEND_SMS:
                        if (msg.obj != null) {
                            SendSMSBean s = (SendSMSBean) msg.obj;
                            // A send counts only when result is true and the code equals the
                            // expected success code. Anything else shows the server message and
                            // shows the current checks again, which resets the slider token and
                            // loads a new image.
                            if (s.getResult()) {
                                if ("SLR_SUC_0001".equals(s.getCode())) {
                                    // Every value used for this send is handed to the code-input
                                    // screen along with the number and image uuid.
                                    Bundle b = new Bundle();
                                    b.putString("key_iarVerifyCode", iarVerifyCode);
                                    b.putString("key_imgCode", imgCode);
                                    b.putString("key_sillerCode", sillerCode);
                                    b.putString("key_phone_number", phoneNumber);
                                    b.putString("key_imgUUID", uuid);
                                    startActivityForResult(VerificationCodeInputActivity.class, b, Constant.REQUEST_CODE_INPUT_SMS_CODE);
                                } else {
                                    ToastUtil.showMsg(loginActivity, s.getMsg());
                                    showSlideCodeOrVerifyCode(isNeedSlideCode, isNeedVerifyCode);
                                }
                            } else {
                                LogX.e(TAG, "false====" + s.getMsg());
                                ToastUtil.showMsg(loginActivity, s.getMsg());
                                showSlideCodeOrVerifyCode(isNeedSlideCode, isNeedVerifyCode);
                            }
                        }
                        break;

                    case MSG_GET_TICKET:
                        // The ticket becomes the input for the captcha dialog; the SMS is sent
                        // from that dialog's result callback.
                        validateBySnCaptcha((String) msg.obj);
                        break;

                }
            }
        }
    }

    /**
     * 当输入手机号点击获取验证码后要判断是否需要输入滑块验证码
     *
     * @param isNeedSlideCode  是否显示滑块验证码
     * @param isNeedVerifyCode 是否显示普通验证码（图形验证码）
     */
    void showSlideCodeOrVerifyCode(boolean isNeedSlideCode, boolean isNeedVerifyCode) {

        // The flags are stored first because showVerifyCodeLayout and showSlideCodeLayout read the
        // fields, not these parameters.
        this.isNeedSlideCode = isNeedSlideCode;
        this.isNeedVerifyCode = isNeedVerifyCode;

        showVerifyCodeLayout();
        showSlideCodeLayout();
    }

    private void showVerifyCodeLayout() {
        if (isNeedVerifyCode) {
            mVerificationCodeLayout.setVisibility(View.VISIBLE);
            // Showing the image check always loads a new image and clears the previous entry, so
            // an old code cannot be resent.
            mPicVfyCodeView.refreshCheckImg();
            mVerifyCodeET.setText("");
        } else {
            mVerificationCodeLayout.setVisibility(View.GONE);
        }
    }

    private void showSlideCodeLayout() {
        if (isNeedSlideCode) {
            mSlideCodeLayout.setVisibility(View.VISIBLE);
            // Showing the slider resets it and empties sillerCode, so an old token is never sent
            // twice.
            mSlidingButtonLayout.reset();
            sillerCode = "";
        } else {
            mSlideCodeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 使用ticket弹出人机校验，校验结果返回后发送短信验证码
     *
     * @param ticket 获取的ticket
     */
    private void validateBySnCaptcha(final String ticket) {

        String env;
        // Maps the configured environment to the captcha's name for it. Any value other than the
        // three checked, including null, falls back to sit.
        if (Env.PREN == LoginConfigManage.getInstance().getEnv()) {
            env = "xgpre";
        } else if (Env.PRD == LoginConfigManage.getInstance().getEnv()) {
            env = "prd";
        } else if (Env.PRE == LoginConfigManage.getInstance().getEnv()) {
            env = "pre";
        } else {
            env = "sit";
        }

        SnCaptchaApp.getInstance().setDialogTextView("正在判别", "是否为真实用户");
        // Started with the ticket from MSG_GET_TICKET. Of the listener callbacks, only
        // snGetDialogResult moves the flow on; the rest only log.
        SnCaptchaApp.getInstance().init(this, ticket, 100, 200, env);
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
            public void snGetDialogResult(String result) {
                LogX.e(TAG, "===snGetDialogResult===" + result);
                // The captcha result is kept in iarVerifyCode, so this and any later SMS request
                // or code-input screen carry it.
                iarVerifyCode = result;
                sendSendSMSRequest();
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

    /**
     * 底部协议添加下滑线
     */
    private void addProtocolLine() {
        String protocolTitle = getResources().getString(R.string.sn_login_haoting_protocol_title);
        SpannableString spannableString = new SpannableString(protocolTitle);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines from the second character to the one before the last. For a title of length 8
        // that covers indices 1 to 6, leaving the first and last characters plain.
        spannableString.setSpan(underlineSpan, 1, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolTitleTextView.setText(spannableString);
    }

    /**
     * Message what-codes read by RequestResultHandler; each must differ from the others.
     */
    private static final int MSG_NEED_VERIFY_CODE = 2001;
    private static final int MSG_SEND_SMS = 2002;
    private static final int MSG_GET_TICKET = 2006;

    /**
     * 验证手机合法性
     *
     * @param phoneNumber 手机号
     * @return 是否合法
     */
    private boolean isValidateSuccess(String phoneNumber) {

        // Fails on blank input, a wrong first digit or a wrong length, and shows a toast before
        // returning false. For example, a ten-digit string fails on length alone.
        if (TextUtils.isEmpty(phoneNumber) ||
                !phoneNumber.startsWith(phoneNumberFirstLetter) ||
                phoneNumber.length() != phoneNumberLenght) {
            Toast.makeText(LoginByVerificationCodeActivity.this,
                    getResources().getString(R.string.sn_login_please_enter_write_phone_number),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1004 comes from doBusiness when the external package is installed. The other two
        // come from the code-input and password screens.
        switch (requestCode) {

            // 1004 is the installed-app login.
            case Constant.REQUEST_CODE_INPUT_SMS_CODE:

                // Any other outcome, including RESULT_OK with no data, takes the else branch. A
                // RESULT_OK whose login flag is false does nothing.
                if (resultCode == RESULT_OK && null != data) {
                    if (data.getBooleanExtra("code_login_result", false)) {
                        // 登录成功

                        if (!TextUtils.isEmpty(phoneNumberEditText.getText().toString().trim())) {
                            // Saves the field text trimmed but with its formatting spaces kept;
                            // getAccountData strips spaces when it matches.
                            saveLoginAccount(phoneNumberEditText.getText().toString().trim());
                        }
                        handleLoginSuccess(data.getStringExtra("code_login_result_date"),
                                LoginType.VERIFY_CODE,
                                data.getBooleanExtra("code_login_register", false));
                    }

                } else {
                    //处理滑块验证码不正确时返回不刷新滑块验证码
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 300 ms the current checks are shown again, which resets the
                            // slider and loads a new image, so the next send needs a fresh check.
                            showSlideCodeOrVerifyCode(isNeedSlideCode, isNeedVerifyCode);
                        }
                    }, 300);
                }

                break;
            case Constant.REQUEST_CODE_ACCOUNT_PASSWORD_LOGIN:
                // 账号密码登录
                if (resultCode == RESULT_OK ) {
                    // Success here is never treated as a registration, and the account is not
                    // added to the local history.
                    if (data != null && data.getBooleanExtra("account_password_login_result", false)) {
                        // 登录成功
                        handleLoginSuccess(data.getStringExtra("code_login_result_date"), LoginType.ACCOUNT_PASSWORD, false);
                    }
                }

                break;
            case 1004:
                // 易购app中登录
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getBooleanExtra("fast_login_result", false)) {
                            // 登录成功
                            handleLoginSuccess(data.getStringExtra("code_login_result_date"),
                                    LoginType.EBUY_AUTH,
                                    false);
                        }
                    }
                }

        }
    }

    private void showHisAccount(List<String> accountList) {
        // A non-empty list flips the icon to the up arrow, marks isOpen and shows the popup below
        // the field, shifted 5 px left, unless it is already showing. An empty or null list closes
        // it.
        if (accountList != null && accountList.size() > 0) {
            phoneNumberMoreImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                            this
                            , R.drawable.sn_login_up_point));

            isOpen = true;
            setAdapter(accountList);
            if (!window.isShowing()) {
                window.showAsDropDown(phoneNumberEditText, -5, 0);
            }
        } else {
            dissmiss();
        }
    }

    /**
     * 设置适配器
     */
    private void setAdapter(List<String> accountList) {
        // The adapter and its click listener are created once. Later calls swap the data and
        // notify, and the adapter is reattached each time.
        if (adapter == null) {
            adapter = new LoginByAccountPasswordHistoryAdapter(this, accountList);
            adapter.setOnItemClickLitener(new LoginByAccountPasswordHistoryAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(String phoneNumber) {
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        //历史手机登录
                        dissmiss();
                        // Clearing the flag before setText makes the resulting afterTextChanged
                        // close the popup rather than reopen it.
                        isNeedHisAccount = false;
                        phoneNumberEditText.setText(phoneNumber);
                        Editable etable = phoneNumberEditText.getText();
                        Selection.setSelection(etable, etable.length());
                    }
                }
            });
        } else {
            adapter.setData(accountList);
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * 关闭弹窗
     */
    private void dissmiss() {
        // Does nothing when the popup is not showing; a real dismissal fires the listener that
        // runs delayDismiss.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }


    /**
     * 检查手机是否安装了指定包名的应用
     *
     * @return 已安装时返回包信息，否则返回 null
     */
    public PackageInfo isInstallByPackageName(String appPackageName) {
        PackageInfo info = null;
        try {

            //获取所有已经安装的程序的包信息。
            PackageManager pm = getPackageManager();
            // Scans every installed package for an exact name match. Any exception gives null, the
            // same result as not installed.
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (pinfo.get(i).packageName.equals(appPackageName)) {
                        info = pinfo.get(i);
                        break;
                    }
                }
            }

            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存最近成功登录的号码
     *
     * @param phoneNumber 最近成功登录的号码
     */
    private void saveLoginAccount(String phoneNumber) {
        // History is a comma-separated list, oldest first. Saving A onto A,B, splits to [A, B],
        // drops A, appends it, and stores B,A, so the newest is last.
        String preNames = SharedPreferencesUtils.getString(this, "sp_login_phone", "").trim();
        if (TextUtils.isEmpty(preNames)) {
            SharedPreferencesUtils.putString(this, "sp_login_phone", phoneNumber);
        } else {
            List<String> temp = new ArrayList<>();
            //将重新输入的账户排除后
            String[] accounts = preNames.split(",");
            if (accounts != null && accounts.length > 0) {
                for (int i = 0; i < accounts.length; i++) {
                    if (!phoneNumber.equals(accounts[i])) {
                        temp.add(accounts[i]);
                    }
                }
            }
            temp.add(phoneNumber);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < temp.size(); i++) {
                sb.append(temp.get(i)).append(",");
            }
            // The trailing comma is harmless because split drops trailing empty strings when the
            // list is read.
            SharedPreferencesUtils.putString(this, "sp_login_phone", sb.toString());
        }

    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    void exitApp() {
        // Closes the activities through AppManager, then sends the exit broadcast limited to this
        // app's package by setPackage.
        AppManager.getAppManager().AppExit();//清除全部的activity

        sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.EXIT_APP").setPackage(getPackageName()));
    }


    /**
     * Event-bus subscriber delivered on the main thread; it only logs the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBaiduUserId(BaiduUserInfo baiduUserInfo) {
        LogX.i(TAG, "onGetBaiduUserId");
    }

    /**
     * 处理登录成功后逻辑，包括提取账号，发送登录记录
     *
     * @param codeResult 登录结果
     * @param type       登录类型
     */
    private void handleLoginSuccess(String codeResult, LoginType type, boolean isRegister) {

        // Progress stays up through the record and privacy steps. It is hidden only by the failure
        // branch below, dealLoginSuccessfinally, or the back-key exit.
        showProgressDialog();

        String custnum = "";
        String account = "";
        String headPic = "";
        String nickName = "";

        try {

            // A parse error is printed and leaves all four values empty, which leads to the
            // failure toast below.
            OauthLoginRes oauthLoginRes = new Gson().fromJson(codeResult, OauthLoginRes.class);

            if (oauthLoginRes != null) {
                String res = oauthLoginRes.getCode();
                OauthLogin oauthLogin = oauthLoginRes.getData();
                // Only the code string 0 with a data object fills the fields.
                if ("0".equals(res) && oauthLogin != null) {
                    custnum = oauthLogin.getCustNum();
                    account = oauthLogin.getAccount();
                    headPic = oauthLogin.getHeadPic();
                    nickName = oauthLogin.getNickName();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both the customer number and the account must be non-empty. The head picture and
        // nickname may be empty.
        if (!(TextUtils.isEmpty(custnum) || TextUtils.isEmpty(account))) {

            UserBean userBean = new UserBean();
            userBean.setCustNum(custnum);
            userBean.setHeadPic(headPic);
            userBean.setNick(nickName);
            userBean.setMobile(account);
            LoginResult result = new LoginResult();
            result.setMemberBaseInfo(userBean);

            mLoginSuccessResult = new LoginSuccessResult();
            mLoginSuccessResult.setResult(result);

            // Hands the result, this activity, the mobile number and -1 to loginSuccessLogic, then
            // records the login. The privacy check follows from the record callback.
            SuningLoginHelper.loginSuccessLogic(mLoginSuccessResult
                    , LoginByVerificationCodeActivity.this
                    , mLoginSuccessResult.getResult().getMemberBaseInfo().getMobile()
                    , -1);

            sendLoginRecord(LoginByVerificationCodeActivity.this, false, isRegister);
        } else {
            hideProgressDialog();
            ToastUtil.showMsg(LoginByVerificationCodeActivity.this, "登录失败，请稍后重试");
        }

        // Runs even when the response did not parse, and reports the number captured at
        // validation.
        if (isRegister) {
            // 埋点注册
            StatisticsUtils.getInstance(). sendRegisterLog(phoneNumber);
        }

    }

    /**
     * 检测隐私协议是否有变化，登录成功后调用
     */
    private void checkPrivacyAfterLoginSuccess(final boolean isRegister) {
        GetPrivacyPolicyInfoTask privacyTask = new GetPrivacyPolicyInfoTask(this, true);
        privacyTask.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject root) {

                // A null response skips the privacy check and completes the login.
                if (root == null) {
                    dealLoginSuccessAfterPrivacyCheck();
                    return;
                }

                int code = root.optInt("code");
                // 1000 is treated as success here, and the policy list is stored before deciding
                // what to do. Other codes log the message and complete the login.
                if (code == 1000) {
                    JSONObject data = root.optJSONObject("data");
                    JSONArray array = data.optJSONArray("privacyPolicyList");
                    PreferenceUtils.setPrivacyPolicyList(LoginByVerificationCodeActivity.this, array.toString());
                    LogUtils.debug("getPrivacyPolicyInfo succeed");

                    if (isRegister) {

                        // Registered users send consent without waiting for the response and
                        // complete at once, without a dialog.
                        saveUserPrivacyPolicy();

                        dealLoginSuccessAfterPrivacyCheck();
                    } else {
                        // Returning users see the change dialog only when PrivacyUtils reports a
                        // changed policy list.
                        if (PrivacyUtils.isPrivacyListChanged(getApplicationContext())) {
                            showProtocolChangedDialog();
                        } else {
                            dealLoginSuccessAfterPrivacyCheck();
                        }
                    }

                } else {
                    String msg = root.optString("msg");
                    LogUtils.debug(msg);
                    dealLoginSuccessAfterPrivacyCheck();
                }
            }

            @Override
            public void onNetErrorResponse(Object errorMsg) {
                LogUtils.error("getPrivacyPolicyInfo net error");
                dealLoginSuccessAfterPrivacyCheck();
            }
        });

        privacyTask.execute();
    }

    private void dealLoginSuccessAfterPrivacyCheck() {
        dealLoginSuccessfinally();
    }

    /**
     * 发送最近登录记录
     */
    private void sendLoginRecord(final Context context, boolean loginTypeFlag, final boolean isRegister) {

        Map<String, String> customParams = new HashMap<>();//自定义参数

        // The only call site passes false, so logintype 1 is always added here.
        if (!loginTypeFlag) {
            customParams.put("logintype", "1");
        }

        Map<String, Object> postJsonParams = new HashMap<>();//设备信息等参数

        postJsonParams.put("deviceImei", DeviceUtils.getIMEI(context));
        postJsonParams.put("deviceName", DeviceUtils.getDeviceName());
        postJsonParams.put("deviceModel", DeviceUtils.getDeviceModel());
        postJsonParams.put("deviceBrand", DeviceUtils.getDeviceBrand());
        postJsonParams.put("deviceOsType", DeviceUtils.getDeviceOsType());
        postJsonParams.put("deviceOsVersion", DeviceUtils.getDeviceOsVersion());

        Map<String, String> otherBodyParams = new HashMap<>();

        String channelId = ApkUtils.getChannelFromApk(context);
        otherBodyParams.put("channel", channelId);

        // Province and city come from the last location stored in LocationManager.
        String province = LocationManager.getInstance().getLastLocation().getProvince();
        String city = LocationManager.getInstance().getLastLocation().getCity();
        otherBodyParams.put("province", province);
        otherBodyParams.put("city", city);

        CommonHeadsetTask task = new CommonHeadsetTask(context, UrlConstants.LOGIN_RECORD, "LoginRecordTask");
        task.setMethod(CommonHeadsetTask.METHOD_POST);
        task.setCustomParams(customParams);
        task.setOtherBodyParams(otherBodyParams);
        task.setPostjsonParams(postJsonParams);

        // Both response paths go on to the privacy check, so a failed record does not block login.
        // A returned id is stored as the phone id.
        task.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject root) {
                LogUtils.debug("record:" + root);
                if (root == null) {
                    checkPrivacyAfterLoginSuccess(isRegister);
                    return;
                }

                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    String id = data.optString("id");
                    PreferenceUtils.setPhoneId(getApplicationContext(), id);
                }

                checkPrivacyAfterLoginSuccess(isRegister);
            }

            @Override
            public void onNetErrorResponse(Object error) {
                LogUtils.error("post LoginRecordTask net error");
                checkPrivacyAfterLoginSuccess(isRegister);
            }
        });


        task.execute();
    }

    /**
     * 最后的登录成功处理，必须在登录后检查完隐私政策后处理
     */
    private void dealLoginSuccessfinally() {

        // If any part of the result chain is missing, the screen stays open and the progress
        // dialog is not hidden.
        if (null != mLoginSuccessResult
                && null != mLoginSuccessResult.getResult()
                && null != mLoginSuccessResult.getResult().getMemberBaseInfo()
        ) {
            hideProgressDialog();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Tells handleLoginSuccess which route completed; each onActivityResult branch passes its own
     * value.
     */
    public enum LoginType {
        ACCOUNT_PASSWORD, // 账号密码登录
        VERIFY_CODE, // 验证码登录
        EBUY_AUTH // 易购快捷登录
    }


    /**
     * Holds the protocol-change dialog that is currently shown, so a new one replaces it and the
     * back key can close it.
     */
    private ProtocolChangedDialog mProtocolChangedDialog;

    /**
     * 展示用户协议变更框。当用户协议变更时调用，其他地方勿调！
     */
    private void showProtocolChangedDialog() {
        // Runs on the UI thread because it may be reached from a network callback. Any earlier
        // dialog is dismissed before a new one is built with the customer number.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mProtocolChangedDialog) {
                    mProtocolChangedDialog.dismiss();

                    LogUtils.debug("dialog is showing");
                }

                mProtocolChangedDialog = new ProtocolChangedDialog(LoginByVerificationCodeActivity.this
                        , R.style.tips_dialog, mLoginSuccessResult.getResult().getMemberBaseInfo().getCustNum());

                mProtocolChangedDialog.setCanceledOnTouchOutside(true);
                // Cancelling is turned off, so leaving the dialog happens only through its two
                // listeners or the back-key handler below.
                mProtocolChangedDialog.setCancelable(false);

                mProtocolChangedDialog.show();

                mProtocolChangedDialog.setOnComfimListener(new ProtocolChangedDialog.OnComfimListener() {
                    @Override
                    public void onClick() {
                        // Confirming completes the login through dealLoginSuccessfinally.
                        dealLoginSuccessAfterPrivacyCheck();
                    }
                });

                mProtocolChangedDialog.setOnCancelListener(new ProtocolChangedDialog.OnCancelListener() {
                    @Override
                    public void onClick() {
                        // Declining shows a one-button tip listing the changed items. Dismissing
                        // that tip shows the protocol dialog again, so the loop ends only on
                        // confirm or the back key.
                        mProtocolChangedDialog = null;

                        TipsWithOneBtnDialog tipsDialog = new TipsWithOneBtnDialog(LoginByVerificationCodeActivity.this,
                                R.style.tips_dialog);

                        tipsDialog.setCanceledOnTouchOutside(false);
                        tipsDialog.setCancelable(false);

                        tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showProtocolChangedDialog();
                            }
                        });
                        tipsDialog.show();
                        tipsDialog.setTips(PrivacyUtils.getChangedListString(LoginByVerificationCodeActivity.this));
                        tipsDialog.setOkBtnText(getString(R.string.I_know));
                    }
                });

                mProtocolChangedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                        // Only the first back-key down event is handled: it closes the dialog,
                        // hides progress and exits the whole app. Other keys pass through.
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                                && keyEvent.getRepeatCount() == 0) {
                            LogUtils.debug("user press back key when privacy protocol change dialog is showing, exit app ...");
                            mProtocolChangedDialog.dismiss();
                            mProtocolChangedDialog = null;

                            LoginByVerificationCodeActivity.this.hideProgressDialog();
                            exitApp();

                            return true;
                        }

                        return false;
                    }
                });
            }
        });
    }

    /**
     * 向服务器提交用户同意隐私政策协议，注册用户获取隐私协议成功后调用
     */
    private void saveUserPrivacyPolicy() {
        // Sends the consent without waiting: a response is ignored and a network error is only
        // logged.
        SaveUserPrivacyPolicyTask task
                = new SaveUserPrivacyPolicyTask(this, mLoginSuccessResult.getResult().getMemberBaseInfo().getCustNum());
        task.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject root) {
            }

            @Override
            public void onNetErrorResponse(Object error) {
                LogUtils.debug("onNetErrorResponse");
            }
        });

        task.execute();
    }
}
