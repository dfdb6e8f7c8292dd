/*
 * Runs the SMS verification-code step of login. It counts down the wait before a resend, submits
 * the typed code, then takes the result through token login and a member lookup, and finally
 * returns the account id to the caller with setResult. Four presenters are created in doBusiness
 * and report back through the observer fields. Most observer results are posted as Messages to
 * CountdownTimeHandler, so the follow-up work runs in queue order on the handler's looper. The
 * countdown is a chain of delayed messages that lowers arg1 from 90 to 0 and then sets the static
 * isSecondDownFinish flag, which gates the resend tap. Security-check outcomes open
 * WebViewActivity with a ticket URL, and its result is passed back to the caller the same way as a
 * normal login.
 */
package com.mivaro.base.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.bean.SMSCheckLoginAccountBean;
import com.mivaro.base.login.bean.SendSMSBean;
import com.mivaro.base.login.config.Constant;
import com.mivaro.base.login.manage.Domain;
import com.mivaro.base.login.observer.ICheckTokenRegAndLoginObserver;
import com.mivaro.base.login.observer.IGetMemberInfoObserver;
import com.mivaro.base.login.observer.ISMSCheckLoginAccountObserver;
import com.mivaro.base.login.observer.ISendSMSObserver;
import com.mivaro.base.login.presenter.CheckTokenRegAndLoginPresenter;
import com.mivaro.base.login.presenter.GetMemberInfoPresenter;
import com.mivaro.base.login.presenter.SMSCheckLoginAccountPresenter;
import com.mivaro.base.login.presenter.SendSMSPresenter;
import com.mivaro.base.login.ui.view.VerifyEditText;
import com.mivaro.base.login.utils.LoginHelperUtils;
import com.mivaro.base.login.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * Later callbacks rely on fields set up in initParms, initView and doBusiness. For example, the
 * resend path in widgetClick uses sendSMSPresenter, which exists only after doBusiness has run.
 */
public class VerificationCodeInputActivity extends BaseActivity {
    private static final String TAG = VerificationCodeInputActivity.class.getSimpleName();
    ImageView titleLeftImageView;
    TextView titleRightTextView;
    TextView countDownTextView;
    /**
     * Countdown ticks use this what value and carry the seconds left in arg1.
     */
    private static final int COUNTDOWN_TIME_CODE = 1;
    /**
     * Gap between ticks, so each count stays on screen for about one second.
     */
    public static final int DELAY_MILLIS = 1000;
    /**
     * Starting count. The ticks show 90s, 89s, down to 1s, and the tick carrying 0 switches the
     * text to the resend prompt, so the wait is about 90 seconds.
     */
    private final int secondDown = 90;

    /**
     * Each path ends in ticket= so that the token from the observer can be appended directly after
     * it, behind Domain.getSafeDomainUrl().
     */
    private static final String ANQUAN_LOGIN_ACTION = "asc/wap/loginpro/getinfo.do?ticket=";
    private static final String ANQUAN_MALICIOUSREG_ACTION = "asc/wap/maliciousreg/getinfo_1.do?ticket=";
    private static final String ANQUAN_HIGHRISK_ACTION = "asc/wap/highrisk/getinfo_1.do?ticket=";
    /**
     * Static, so every instance of this activity shares it; doBusiness sets it back to false
     * whenever a screen starts its countdown.
     */
    private static boolean isSecondDownFinish; // 倒计时结束
    /**
     * Created in doBusiness and cleared in onDestroy. Several callbacks recreate it when it is
     * null, but checkLoginAccountSuccess drops its result instead.
     */
    CountdownTimeHandler handler;
    VerifyEditText inputSMSCodeVerifyEditText;
    TextView inputTipsTextView;
    TextView inputTextView;
    TextView inputSmsCodeWarn;

    /**
     * Values passed in from the previous screen. Both the resend request and the login check send
     * them unchanged.
     */
    private String iarVerifyCode = "";
    private String sillerCode = "";
    private String imgCode = "";
    private String uuid = "";
    private String phoneNumber = "";
    /**
     * True when the previous screen passed a code. In that case, tapping the finished countdown
     * closes this screen instead of sending a new SMS.
     */
    private boolean hasCode = false;
    /**
     * Set when the check returns SLR_ERR_0006 and the registration protocol is shown. It is
     * reported to the caller as code_login_register.
     */
    private boolean isVerifycodeReg = false;

    @Override
    public void widgetClick(View v) {
        // Picks the action by view id: the back icon closes the screen, the right title text opens
        // a call dialog with the service number, and the countdown text can resend the code.
        int id = v.getId();
        if (id == R.id.sn_login_title_left_iv) {
            finish();
        } else if (id == R.id.sn_login_title_right_tv) {
            LoginHelperUtils.callPhoneDialog(this,
                    getString(R.string.sn_login_customer_service_phone),
                    getString(R.string.sn_login_btn_cancel),
                    getString(R.string.sn_login_btn_call));
        } else if (id == R.id.count_down_tv) {
            // Taps on the countdown text while it is still counting are ignored.
            if (isSecondDownFinish) {
                if (hasCode) {
                    // The toast asks the user to verify again for account security, then the
                    // screen closes.
                    ToastUtil.showMsg(this, "为了您的账号安全，请重新验证");
                    finish();
                } else {
                    // The flag is cleared before anything else so that further taps do nothing
                    // until the new countdown ends. The countdown restarts at once, before the
                    // send result arrives; if the send succeeds, the handler restarts it again
                    // from 90.
                    isSecondDownFinish = false;
                    inputSMSCodeVerifyEditText.clearContent();
                    showProgressDialog();
                    sendDownMessage();
                    sendSendSMSRequest();
                }
            }
        }
    }

    @Override
    public void initParms(Bundle parms) {
        iarVerifyCode = parms.getString("key_iarVerifyCode");
        sillerCode = parms.getString("key_sillerCode");
        imgCode = parms.getString("key_imgCode");
        phoneNumber = parms.getString("key_phone_number");
        uuid = parms.getString("key_imgUUID");
        // hasCode is false only when all three values equal the empty string. For example, "" , ""
        // and "x" give true. A missing key yields null, which does not equal "", so it also counts
        // as having a code.
        if ("".equals(iarVerifyCode) && "".equals(sillerCode)
                && "".equals(imgCode)) {
            hasCode = false;
        } else {
            hasCode = true;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.sn_login_activity_verification_code_input;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * Looks up every view that the listeners and handler cases use later, so these fields are
     * non-null only after this method has run.
     */
    @Override
    public void initView(View parentView) {
        titleLeftImageView = (ImageView) parentView
                .findViewById(R.id.sn_login_title_left_iv);
        titleLeftImageView.setImageResource(R.drawable.sn_login_back);
        titleRightTextView = (TextView) parentView
                .findViewById(R.id.sn_login_title_right_tv);
        countDownTextView = (TextView) parentView
                .findViewById(R.id.count_down_tv);
        inputTipsTextView=(TextView) parentView.findViewById(R.id.sn_login_input_tip_tv);
        inputTextView=(TextView) parentView.findViewById(R.id.sn_login_input_tv);
        inputSMSCodeVerifyEditText = (VerifyEditText) parentView
                .findViewById(R.id.sn_login_input_code_et);
        inputSmsCodeWarn=(TextView) parentView.findViewById(R.id.sn_login_input_warn_tv);
        String tipHtml = getResources().getString(R.string.sn_login_input_code_tip);
        // The tip resource is parsed as HTML, so its markup is rendered as styling instead of
        // being shown as text.
        inputTipsTextView.setText(Html.fromHtml(tipHtml));
    }

    @Override
    public void setListener() {
        // All three views use the activity itself as their click listener, and widgetClick tells
        // them apart by id.
        titleLeftImageView.setOnClickListener(this);
        countDownTextView.setOnClickListener(this);
        titleRightTextView.setOnClickListener(this);
    }

    @Override
    public Context initContext() {
        return this;
    }

    @Override
    public void doBusiness(Context mContext) {
        // Keeps the soft keyboard open so the user can type the code right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputSMSCodeVerifyEditText.setInputTextListener(inputTextListener);
        inputSMSCodeVerifyEditText.setInputCompleteListener(inputCompleteListener);
        handler = new CountdownTimeHandler(this);
        // Resetting the shared static flag stops a countdown that finished in an earlier instance
        // from allowing an immediate resend here.
        isSecondDownFinish = false;
        // Starts the 90-second countdown as soon as the screen opens; no send request is made
        // here.
        sendDownMessage();
        // Each presenter is given its observer here. Results only come back through these
        // observers, so this must happen before input can complete or a resend can be tapped.
        sendSMSPresenter = new SendSMSPresenter();
        sendSMSPresenter.setIGetOldDevicesIdObserver(iSendSMSObserver);
        smsCheckLoginAccountPresenter = new SMSCheckLoginAccountPresenter();
        smsCheckLoginAccountPresenter
                .setIGetOldDevicesIdObserver(ismsCheckLoginAccountObserver);
        checkTokenRegAndLoginPresenter = new CheckTokenRegAndLoginPresenter();
        checkTokenRegAndLoginPresenter
                .setICheckTokenRegAndLoginObserver(iCheckTokenRegAndLoginObserver);
        getMemberInfoPresenter = new GetMemberInfoPresenter();
        getMemberInfoPresenter.setIGetMemberInfoObserver(iGetMemberInfoObserver);
    }

    /**
     * Shows inputTextView only while the field is empty and hides it as soon as any character is
     * entered.
     */
    VerifyEditText.inputTextListener inputTextListener=new VerifyEditText.inputTextListener() {
        @Override
        public void inputNow(String input) {
            if("".equals(input)){
                inputTextView.setVisibility(View.VISIBLE);
            }else{
                inputTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Submits the code as soon as VerifyEditText reports it complete; the user does not press a
     * button.
     */
    VerifyEditText.inputCompleteListener inputCompleteListener = new VerifyEditText.inputCompleteListener() {
        @Override
        public void inputComplete(VerifyEditText verifyEditText, String inputCode) {
            smsCheckLoginAccount(inputCode);
        }
    };

    /**
     * Handles the result of a resend. Success is posted to the handler, which reads the response
     * code to decide whether to restart the countdown; no-network and failure only hide the dialog
     * and show a toast.
     */
    ISendSMSObserver iSendSMSObserver = new ISendSMSObserver() {

        @Override
        public void sendSMSSuccess(SendSMSBean obj) {
            hideProgressDialog();
            Message loginMessage = Message.obtain();
            loginMessage.what = Constant.HANDLE_REQUEST_SEND_SMS;
            loginMessage.obj = obj;
            // If onDestroy has already cleared the handler, a new one is made so that the result
            // is still posted.
            if (handler == null) {
                handler = new CountdownTimeHandler(VerificationCodeInputActivity.this);
            }
            handler.sendMessage(loginMessage);
        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String failureMsg) {
            hideProgressDialog();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, failureMsg);
        }

    };

    /**
     * A non-null bean is passed to the handler to decide the next step. A null bean hides the
     * dialog and clears the typed code.
     */
    ISMSCheckLoginAccountObserver ismsCheckLoginAccountObserver = new ISMSCheckLoginAccountObserver() {
        @Override
        public void checkLoginAccountSuccess(SMSCheckLoginAccountBean obj) {
            if (obj != null) {
                Message tokenToYunMessage = Message.obtain();
                tokenToYunMessage.what = Constant.HANDLE_REQUEST_CHECK_LOGIN_ACCOUNT;
                tokenToYunMessage.obj = obj;
                // This observer does not recreate the handler, so a result that arrives after
                // onDestroy is dropped.
                if (handler == null) {
                    return;
                }
                handler.sendMessage(tokenToYunMessage);
            } else {
                hideProgressDialog();
                sendClearCodeMessage();
            }

        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            sendClearCodeMessage();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String failureMsg) {
            hideProgressDialog();
            sendClearCodeMessage();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, failureMsg);
        }
    };
    /**
     * Handles the result of the token login. Success moves on to the member lookup through the
     * handler. The three security outcomes build a ticket URL for WebViewActivity. The verify and
     * locked outcomes close the screen.
     */
    ICheckTokenRegAndLoginObserver iCheckTokenRegAndLoginObserver = new ICheckTokenRegAndLoginObserver() {
        @Override
        public void checkTokenRegAndLoginSuccess() {
            // No bean is attached; for this what value the handler only calls getMemberInfo.
            Message tokenToYunMessage = Message.obtain();
            tokenToYunMessage.what = Constant.HANDLE_REQUEST_CHECK_TOKEN_REG_AND_LOGIN;
            if (handler == null) {
                handler = new CountdownTimeHandler(VerificationCodeInputActivity.this);
            }
            handler.sendMessage(tokenToYunMessage);

        }

        @Override
        public void accountIsVerfication() {
            hideProgressDialog();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, "为了您的账号安全，请重新验证");
            finish();
        }

        @Override
        public void accountIsLocked() {
            hideProgressDialog();
            ToastUtil.showMsg(VerificationCodeInputActivity.this,
                    getString(R.string.sn_login_code_login_account_lock_tip));
            finish();
        }

        @Override
        public void maliciousRegister(String token) {
            hideProgressDialog();
            // The URL is built as safe domain, path, token, then the callback. For token abc it
            // becomes
            // <domain>asc/wap/maliciousreg/getinfo_1.do?ticket=abc&nextTargetUrl=<callBackUrl>.
            String locationUrl = Domain.getSafeDomainUrl() + ANQUAN_MALICIOUSREG_ACTION
                    + token + "&nextTargetUrl=" + Domain.callBackUrl;
            toWebViewPage(locationUrl);
        }

        @Override
        public void highRisk(String token) {
            hideProgressDialog();
            String locationUrl = Domain.getSafeDomainUrl() + ANQUAN_HIGHRISK_ACTION
                    + token + "&nextTargetUrl=" + Domain.callBackUrl;
            toWebViewPage(locationUrl);
        }

        @Override
        public void loginProtocol(String token) {
            hideProgressDialog();
            // This page takes its callback in targetUrl, unlike the other two pages, which use
            // nextTargetUrl.
            String locationUrl = Domain.getSafeDomainUrl() + ANQUAN_LOGIN_ACTION
                    + token + "&targetUrl=" + Domain.callBackUrl;
            toWebViewPage(locationUrl);
        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            sendClearCodeMessage();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, "暂无网络，请稍后重试");
        }

        @Override
        public void onFailure(String failureMsg) {
            hideProgressDialog();
            sendClearCodeMessage();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, failureMsg);

        }
    };
    /**
     * Last step of the login chain: the account id and the registration flag go back to the caller
     * with RESULT_OK, and the screen closes.
     */
    IGetMemberInfoObserver iGetMemberInfoObserver = new IGetMemberInfoObserver() {
        @Override
        public void getMemberInfoSuccess(String accountId) {
            hideProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("code_login_result", true);
            intent.putExtra("code_login_result_date", accountId);
            intent.putExtra("code_login_register", isVerifycodeReg);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void noNetWork() {
            hideProgressDialog();
            sendClearCodeMessage();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, "暂无网络，请稍后重试");

        }

        @Override
        public void onFailure(String failureMsg) {
            hideProgressDialog();
            sendClearCodeMessage();
            ToastUtil.showMsg(VerificationCodeInputActivity.this, failureMsg);

        }
    };

    /**
     * Reads the activity through a WeakReference for each message and ignores the message once
     * that reference has been cleared. Each case handles one what value posted by the observers or
     * the helper methods.
     */
    public class CountdownTimeHandler extends Handler {
        final WeakReference<VerificationCodeInputActivity> mWeakReference;
        /**
         * Once a tick carries a count at or below this value, the countdown stops.
         */
        public static final int MIN_COUNT = 0;

        public CountdownTimeHandler(VerificationCodeInputActivity mActivity) {
            mWeakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final VerificationCodeInputActivity mActivity = mWeakReference.get();
            if (mActivity != null) {
                switch (msg.what) {
                case COUNTDOWN_TIME_CODE:
                    // Each tick shows its count and posts the next one with count minus one after
                    // DELAY_MILLIS. Starting from arg1 = 3, the screen shows 3s, 2s and 1s, and
                    // the fourth tick, carrying 0, shows the resend text.
                    int count = msg.arg1;
                    if (count > MIN_COUNT) {
                        mActivity.countDownTextView
                                .setTextColor(mActivity.getResources()
                                        .getColor(R.color.sn_login_999999));
                        mActivity.countDownTextView.setText(count + "s");
                        count--;
                        Message countDownMessage = Message.obtain();
                        countDownMessage.what = COUNTDOWN_TIME_CODE;
                        countDownMessage.arg1 = count;
                        sendMessageDelayed(countDownMessage, DELAY_MILLIS);
                    } else {
                        mActivity.countDownTextView
                                .setTextColor(mActivity.getResources()
                                        .getColor(R.color.sn_login_30ABEF));
                        mActivity.countDownTextView
                                .setText(mActivity
                                        .getResources()
                                        .getText(R.string.sn_login_send_code_again));
                        // Only from this point does a tap on the countdown text lead to a resend.
                        isSecondDownFinish = true;
                    }
                    break;

                case Constant.HANDLE_REQUEST_SEND_SMS: // 发送验证码回调
                    if (msg.obj != null) {
                        SendSMSBean loginBean = (SendSMSBean) msg.obj;
                        if (loginBean.getResult()) {
                            //验证码接口成功
                            if ("SLR_SUC_0001".equals(loginBean.getCode())) {
                                // The pending tick from the chain started at the tap is removed
                                // first, so the restart replaces that chain instead of running a
                                // second one beside it.
                                mActivity.handler
                                        .removeMessages(COUNTDOWN_TIME_CODE);
                                mActivity.sendDownMessage();
                            } else if ("SLR_ERR_0002".equals(loginBean.getCode())
                                    || "SLR_ERR_0003".equals(loginBean.getCode())
                                    || "SLR_ERR_0014".equals(loginBean.getCode())) {
                                ToastUtil.showMsg(mActivity, "为了您的账号安全，请重新验证");
                                mActivity.finish();
                            } else {
                                ToastUtil.showMsg(mActivity, loginBean.getMsg());
                            }
                        } else {
                            ToastUtil.showMsg(mActivity, loginBean.getMsg());
                        }
                    }
                    break;
                case Constant.HANDLE_REQUEST_CHECK_LOGIN_ACCOUNT: // 短信登录回调
                    // The observer posts this only with a non-null bean, so the cast result is
                    // never null here.
                    SMSCheckLoginAccountBean smsCheckLoginAccountBean = (SMSCheckLoginAccountBean) msg.obj;
                    // On a true result, SLR_ERR_0005 logs in directly with the access token while
                    // the progress dialog stays up. SLR_ERR_0006 hides the dialog and first asks
                    // the user to accept the registration protocol.
                    if (smsCheckLoginAccountBean.getResult()) {
                        if ("SLR_ERR_0005"
                                .equals(smsCheckLoginAccountBean.getCode())) {
                            mActivity.checkTokenRegAndLoginPresenter
                                    .checkTokenRegAndLogin(smsCheckLoginAccountBean
                                            .getAcessToken());
                        } else if ("SLR_ERR_0006"
                                .equals(smsCheckLoginAccountBean.getCode())) {
                            // Set before the dialog appears, so the flag is already in place for
                            // whichever path later returns the result.
                            isVerifycodeReg = true;
                            mActivity.hideProgressDialog();
                            mActivity.showProtocol(smsCheckLoginAccountBean
                                    .getAcessToken());
                        }
                    } else if ("SLR_ERR_0002"
                            .equals(smsCheckLoginAccountBean.getCode())
                            || "SLR_ERR_0003"
                                    .equals(smsCheckLoginAccountBean.getCode())
                            || "SLR_ERR_0014"
                                    .equals(smsCheckLoginAccountBean.getCode())) {
                        // The same three codes as for the resend close the screen after a toast
                        // asking the user to verify again.
                        mActivity.hideProgressDialog();
                        ToastUtil.showMsg(mActivity, "为了您的账号安全，请重新验证");
                        mActivity.finish();
                    } else {
                        // Any other failed check empties the boxes so the user can type a new
                        // code.
                        mActivity.inputSMSCodeVerifyEditText.clearContent(); // 清除内容
                        mActivity.hideProgressDialog();
                        ToastUtil.showMsg(mActivity, smsCheckLoginAccountBean.getMsg());
                    }
                    break;
                case Constant.HANDLE_REQUEST_CHECK_TOKEN_REG_AND_LOGIN: // 登录成功
                    // Token login succeeded; fetch the member info, whose observer returns the
                    // account id.
                    mActivity.getMemberInfoPresenter.getMemberInfo();
                    break;
                case Constant.CLEAR_INPUT_CODE: // 接口返回错误
                    // 清除输入框内容
                    mActivity.inputSMSCodeVerifyEditText.clearContent();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * 开启倒计时
     */
    private void sendDownMessage() {
        // Always posts a tick with the full 90 seconds. If a chain may still be pending, a caller
        // has to remove COUNTDOWN_TIME_CODE messages first, as the SLR_SUC_0001 case does.
        Message downMessage = Message.obtain();
        downMessage.what = COUNTDOWN_TIME_CODE;
        downMessage.arg1 = secondDown;
        if (handler == null) {
            handler = new CountdownTimeHandler(VerificationCodeInputActivity.this);
        }
        handler.sendMessage(downMessage);
    }

    /**
     * 清除输入框的内容
     */
    private void sendClearCodeMessage() {
        // The clear goes through the handler, so it runs in queue order after any result messages
        // posted before it.
        Message clearMessage = Message.obtain();
        clearMessage.what = Constant.CLEAR_INPUT_CODE;
        if (handler == null) {
            handler = new CountdownTimeHandler(VerificationCodeInputActivity.this);
        }
        handler.sendMessage(clearMessage);
    }

    /**
     * All four are created in doBusiness and are null before it runs.
     */
    SendSMSPresenter sendSMSPresenter;
    SMSCheckLoginAccountPresenter smsCheckLoginAccountPresenter;
    CheckTokenRegAndLoginPresenter checkTokenRegAndLoginPresenter;
    GetMemberInfoPresenter getMemberInfoPresenter;

    /**
     * 短信登录请求
     */
    private void smsCheckLoginAccount(String code) {
        // The progress dialog stays up until an observer or a handler case hides it.
        showProgressDialog();
        smsCheckLoginAccountPresenter.checkLoginAccount(phoneNumber, code,
                sillerCode, iarVerifyCode, imgCode, uuid);
    }

    /**
     * 重新发送验证码
     */
    private void sendSendSMSRequest() {
        // The progress dialog shown by widgetClick is hidden by iSendSMSObserver in each of its
        // three outcomes.
        sendSMSPresenter.sendSMS(phoneNumber, sillerCode, iarVerifyCode,
                imgCode, uuid);
    }

    /**
     * Shows the registration terms with links to four policy pages. Agreeing runs the token login
     * with the given token; declining only closes the dialog, which leaves the typed code in
     * place.
     */
    public void showProtocol(final String token) {
        View view = getLayoutInflater().inflate(
                R.layout.sn_login_dialog_register_protocol, (ViewGroup) findViewById(
                        R.id.sn_login_dialog_register_layout)); // 获取自定义布局
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注册协议");
        builder.setView(view);
        // Not cancelable, so the back key does not close the dialog; only the two buttons do.
        builder.setCancelable(false);
        // 创建AlertDialog
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView protocol = (TextView) view.findViewById(R.id.sn_login_dialog_register_protocol);
        protocol.setText(Html.fromHtml("<p>\n" +
                "            <strong>\n" +
                "                <span style=\"font-size: 14px;\">【审慎阅读】</span>\n" +
                "            </strong>\n" +
                "            <span style=\"font-size: 14px;\">您在申请注册流程中点击同意前，应当认真阅读以下协议。\n" +
                "                <br />\n" +
                "                <strong>请您务必审慎阅读、充分理解协议中相关条款内容，其中包括：<br />\n" +
                "1.与您约定免除或限制责任的条款；<br />\n" +
                "2.与您约定法律适用和管辖的条款；<br />\n" +
                "3.其他以粗体下划线标识的重要条款。<br />\n" +
                "                </strong>\n" +
                "                如您对协议有任何疑问，可向平台客服咨询。\n" +
                "                <br />\n" +
                "                <strong>【特别提示】</strong>当您按照注册页面提示填写信息、阅读并同意协议且完成全部注册程序后，即表示您已充分阅读、理解并接受协议的全部内容。\n" +
                "                <br />\n" +
                "                <strong>阅读协议的过程中，如果您不同意相关协议或其中任何条款约定，您应立即停止注册程序。</strong>\n" +
                "            </span>\n" +
                "        </p>"));
        TextView tvMember = (TextView) view
                .findViewById(R.id.sn_login_dialog_protocol_member);
        TextView tvOwen = (TextView) view.findViewById(R.id.sn_login_dialog_protocol_owen);
        TextView tvEpay = (TextView) view.findViewById(R.id.sn_login_dialog_protocol_epay);
        TextView tvEpayYS = (TextView) view
                .findViewById(R.id.sn_login_dialog_protocol_epay_protocol);
        // Each link opens its page in WebViewActivity without asking for a result, so the dialog
        // stays open underneath it.
        tvMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb(PrivacyUtils.getPrivacyEbuyUrl(VerificationCodeInputActivity.this),
                        getString(R.string.privacy_register_user_rule_text));
            }
        });
        tvOwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb(PrivacyUtils.getSuningPrivacyStatementUrl(
                        VerificationCodeInputActivity.this),
                        getString(R.string.suning_privacy_poloicy_text));

            }
        });
        tvEpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb(PrivacyUtils.getPrivacyYFBUrl(VerificationCodeInputActivity.this),
                        getString(R.string.privacy_register_yfb_rule_text));
            }
        });
        tvEpayYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb(PrivacyUtils.getPrivacyYFBYSUrl(VerificationCodeInputActivity.this),
                        getString(R.string.yfb_privacy_statement_text));
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.sn_login_dialog_protocol_cancel_btn);
        TextView accept = (TextView) view.findViewById(R.id.sn_login_dialog_protocol_ok_btn);
        cancel.setText("不同意");
        accept.setText("同意即注册");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and a progress dialog then stays up until
                // iCheckTokenRegAndLoginObserver reports back.
                dialog.dismiss();
                showProgressDialog();
                checkTokenRegAndLoginPresenter.checkTokenRegAndLogin(token);
            }
        });
    }

    /**
     * Opens a plain information page with loginFlag false and does not expect a result, unlike
     * toWebViewPage.
     */
    protected void gotoWeb(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHideCloseBtn", true);
        intent.putExtra("isForgetPsw", false);
        intent.putExtra("loginFlag", false);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending tick and queued result so that none of them reaches the views
        // after destruction. Callbacks that recreate the handler can still post afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the security page with loginFlag true and request code 1005; onActivityResult turns
     * that page's result into this screen's own result.
     */
    private void toWebViewPage(String url) {
        // the query carries the security ticket, keep it out of the log
        int queryStart = url.indexOf('?');
        // All three ticket paths contain '?', so only the part before the ticket is logged; a URL
        // without one would be logged whole.
        LogX.e(TAG, "URL======" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
        Intent intent = new Intent(VerificationCodeInputActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHideCloseBtn", true);
        intent.putExtra("isForgetPsw", false);
        intent.putExtra("loginFlag", true);
        startActivityForResult(intent, 1005);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 1005 that carries data is reported as success, whatever
        // resultCode is. Its account id is forwarded together with the registration flag.
        if (requestCode == 1005 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("code_login_result", true);
            intent.putExtra("code_login_result_date",
                    data.getExtras().getString("code_login_result_date"));
            intent.putExtra("code_login_register", isVerifycodeReg);
            setResult(Activity.RESULT_OK, intent);
        }
        // finish runs for every returning activity, so coming back from any started page ends this
        // screen; when no data came back, the screen closes without setting a result.
        finish();
    }
}
