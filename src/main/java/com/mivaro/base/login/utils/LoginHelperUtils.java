/*
 * Turns login replies into user-facing outcomes. handlerLoginData parses the raw JSON reply and
 * returns a user bean on success. It shows a toast for other coded replies and passes error-code
 * replies to escapePassportErrorCode. That method maps each error code to one of four outcomes: a
 * toast, a broadcast, a web page opened through toWebViewPage, or a dialog from callWebViewDialog
 * whose confirm button opens the same page. The static COUNT is shared across calls, so several
 * bad-credential codes toast on the first failure and broadcast on later ones. callPhoneDialog
 * shows a dialog whose confirm button goes through requestPermissions to a phone call.
 */
package com.mivaro.base.login.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.bean.SuningLoginErrorResult;
import com.mivaro.base.login.bean.user.SuningUserBean;
import com.mivaro.base.login.manage.Domain;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.ui.activity.WebViewActivity;
import com.mivaro.base.login.ui.view.GenericDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginHelperUtils {
    /**
     * Counts bad-account and bad-password failures seen by escapePassportErrorCode across all
     * calls in the process; at 0 the handler toasts, at 1 or more it broadcasts instead. Nothing
     * in this class resets it, so any reset has to come from callers writing this public field.
     */
    public static int COUNT = 0;
    private static final String CALL = "马上联系";
    private static final String CANCEL = "取消";

    public static final String RESULT_PASSCODE_REPONSE_CODE = "0000";

    public static final String RESULT_IPSERVICE_REPONSE_CODE = "1";

    public static final int RESULT_CODE_VALUE = 0;

    /**
     * Key names read from the JSON login reply by handlerLoginData: code and desc carry the
     * status, and errorCode marks a reply that is routed to escapePassportErrorCode.
     */
    public static final String CODE = "code";
    public static final String DESC = "desc";
    public static final String SUCCESS = "success";
    public static final String ERRORCODE = "errorCode";

    //高风险账号
    private static final String ANQUAN_HIGHRISK_ACTION = "asc/wap/highrisk/getinfo_1.do?ticket=";
    //恶意注册
    private static final String ANQUAN_MALICIOUSREG_ACTION = "asc/wap/maliciousreg/getinfo_1.do?ticket=";
    //登录保护
    private static final String ANQUAN_LOGIN_ACTION = "asc/wap/loginpro/getinfo.do?ticket=";
    //账户锁定
    private static final String ANQUAN_ACTION = "asc/wap/lockaccount/show_0.do?ticket=";
    //线下会员卡登录
    private static final String REG_OFFLIN_ACTION = "wap/offlinecardlogin.do?cardInfo=";

    /**
     * 根据登录错误码提示或跳转相应页面
     *
     * @param cardInfo 登录账号或会员卡号
     * @param result   登录错误结果
     */
    public static void escapePassportErrorCode(Activity activity, String cardInfo, SuningLoginErrorResult result) {
        // A null result means no error could be parsed, so nothing is shown.
        if (result == null) {
            return;
        }
        String code = result.getErrorCode();
        // The snapshot id is used as the ticket query value for the risk-control pages opened
        // further down.
        String ticket = result.getSnapshotId();

        // Unlike the later branches, these three codes are compared case-sensitively. As in the
        // other bad-credential branches, the first failure shows a toast and every later one
        // broadcasts android.action.loginerror, while COUNT grows by one either way. Example: with
        // COUNT 0 a toast is shown and COUNT becomes 1; the next such error broadcasts and COUNT
        // becomes 2.
        if ("E4700440".equals(code) || "E4700456".equals(code) || "E4700A37".equals(code)) {
            if (COUNT == 0) {
                ToastUtil.showMsg(activity, "账号不存在，请重新输入");
            } else if ((COUNT >= 1)) {
                Intent intent = new Intent();
                intent.setAction("android.action.loginerror");
                activity.sendBroadcast(intent);
            }
            COUNT++;
        } else if ("E4700451".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "会员卡异常，请至门店更换会员卡！");

        } else if ("E4700464".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "您的会员账号出现异常，请联系4000-000-000！");

        } else if ("E4700480".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "非个人卡会员暂不提供线上验证功能！");

        } else if ("E4700000".equalsIgnoreCase(code) || "E4700013".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "系统繁忙，请稍后再试！");

        } else if ("E4700450".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "账号资料不完整，请携带会员卡及有效证件到就近门店补全资料");

        } else if ("E4700443".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "您的会员卡已被锁定，请联系4000-000-000");

        } else if ("E4700B03".equalsIgnoreCase(code)) {
            // Builds the offline card login URL from the registration domain, cardInfo as given,
            // and the callback URL as targetUrl.
            toWebViewPage(activity, Domain.getRegDomainUrl() + REG_OFFLIN_ACTION + cardInfo + "&targetUrl=" + Domain.callBackUrl);
        } else if ("E4700B02".equalsIgnoreCase(code)) {
            if (COUNT == 0) {
                ToastUtil.showMsg(activity, "账号或密码不正确，请重新输入");
            } else if ((COUNT >= 1)) {
                Intent intent = new Intent();
                intent.setAction("android.action.loginerror");
                activity.sendBroadcast(intent);
            }
            COUNT++;
        } else if ("E4700N07".equalsIgnoreCase(code)) {
            // Asks first; only the confirm button opens the same offline card page that other
            // codes open directly.
            callWebViewDialog(activity, "该手机号与多张会员卡绑定，请选择一张进行关联", "取消", "前往",
                    Domain.getRegDomainUrl() + REG_OFFLIN_ACTION + cardInfo + "&targetUrl=" + Domain.callBackUrl);
        } else if ("E4700N11".equalsIgnoreCase(code) || "E4700487".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "非个人会员卡暂不提供线上登录功能");

        } else if ("E0000001".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "系统繁忙，请稍后再试");
        } else if ("badVerifyCode".equalsIgnoreCase(code)) {
            // Broadcasts an action distinct from the bad-credential branches, and sends it before
            // the toast is shown.
            Intent intent = new Intent();
            intent.setAction("android.action.loginerror_change_verify");
            activity.sendBroadcast(intent);
            ToastUtil.showMsg(activity, "输入的验证码错误，请重新输入！");

        } else if ("badSlideVerifyCode".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "请重新拖动滑块完成验证");

        } else if ("needVerifyCode".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "验证码错误，请重新输入");

        } else if ("badPassword.msg1".equalsIgnoreCase(code)) {
            if (COUNT == 0) {
                ToastUtil.showMsg(activity, "账号与密码不匹配，请重新输入");
            } else if (COUNT >= 1) {
                Intent intent = new Intent();
                intent.setAction("android.action.loginerror");
                activity.sendBroadcast(intent);
            }
            COUNT++;
        } else if ("badPassword.msg2".equalsIgnoreCase(code)) {
            // Fills {X} with the remaining attempts from the result; for example, getRemainTimes()
            // of 2 puts 2 into the message.
            ToastUtil.showMsg(activity, "密码错误，您还有{X}次输入机会"
                    .replace("{X}", result.getRemainTimes() + ""));

        } else if ("unknownUsername".equalsIgnoreCase(code)) {
            if (COUNT == 0) {
                ToastUtil.showMsg(activity, "账号与密码不匹配，请重新输入");
            } else if (COUNT >= 1) {
                Intent intent = new Intent();
                intent.setAction("android.action.loginerror");
                activity.sendBroadcast(intent);
            }
            COUNT++;
        } else if ("lockedBySystem".equalsIgnoreCase(code)) {
            // Only a cardInfo of exactly twelve digits, such as 123456789012, gets the member-card
            // hotline message; anything else, such as an eleven-digit number or a user name, gets
            // the retry message.
            if (cardInfo.matches("^\\d{12}$")) {
                ToastUtil.showMsg(activity, "该会员卡已被锁定，请联系示例客服热线4000-000-000解锁");
            } else {
                ToastUtil.showMsg(activity, "该账号已被锁定，您可以选择找回密码，或一小时后重试");
            }

        } else if ("lockedByManual".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "该账号已被锁定，请联系示例客服热线4000-000-000解锁");
        } else if ("notOnlineMember".equalsIgnoreCase(code)) {
            toWebViewPage(activity, Domain.getRegDomainUrl() + REG_OFFLIN_ACTION + cardInfo + "&targetUrl=" + Domain.callBackUrl);

        } else if ("ECARD_UNBIND".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "非个人会员卡暂不提供线上登录功能");

        } else if ("imperfectMemberCard".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "账号资料不完整，请携带会员卡及有效证件到就近门店补全资料");
        } else if ("CARD_PASSWORD_VERIFY_SUCCESS".equalsIgnoreCase(code)
                || "CARD_PASSWORD_VERIFY_FAILED".equalsIgnoreCase(code)
                || "CARD_PASSWORD_INITIAL".equalsIgnoreCase(code)) {

            toWebViewPage(activity, Domain.getRegDomainUrl() + REG_OFFLIN_ACTION + cardInfo + "&targetUrl=" + Domain.callBackUrl);

        } else if ("serviceNotAvailable".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "系统繁忙，请稍后再试");
        } else if ("badCredentials".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "系统繁忙，请稍后再试");
        } else if ("unsupportedCredentials".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "登录认证失败");
        } else if ("uncategorized".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "系统异常，请稍后再试。");

        } else if ("maliciousRegister".equalsIgnoreCase(code)) {
            // Risk-control codes open pages on the safety domain and pass the snapshot ticket.
            // These two use nextTargetUrl for the callback, while the login-protection and lock
            // pages use targetUrl.
            toWebViewPage(activity, Domain.getSafeDomainUrl() + ANQUAN_MALICIOUSREG_ACTION + ticket + "&nextTargetUrl=" + Domain.callBackUrl);

        } else if ("highRiskAccount".equalsIgnoreCase(code) || "suspectedHighRiskAccount".equalsIgnoreCase(code)) {
            toWebViewPage(activity, Domain.getSafeDomainUrl() + ANQUAN_HIGHRISK_ACTION + ticket + "&nextTargetUrl=" + Domain.callBackUrl);
        } else if ("sopSuspectedHighRiskAccount".equalsIgnoreCase(code) || "sopSuspiciousLogin".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "暂不支持商家账号登录，请使用示例商城账号登录");

        } else if ("suspiciousLogin".equalsIgnoreCase(code)) {
            toWebViewPage(activity, Domain.getSafeDomainUrl() + ANQUAN_LOGIN_ACTION + ticket + "&targetUrl=" + Domain.callBackUrl);

        } else if ("noAliasName".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "账号资料不全，登录失败");


        } else if ("lockedBySelf".equalsIgnoreCase(code)) {
            // A self-locked account gets a confirm dialog whose confirm button opens the unlock
            // page.
            LoginHelperUtils.callWebViewDialog(activity, "账号已被锁定，是否解锁？", "取消", "前往",
                    Domain.getSafeDomainUrl() + ANQUAN_ACTION + ticket + "&targetUrl=" + Domain.callBackUrl);
        } else if ("IllegalArgument".equalsIgnoreCase(code) || "displayLoginPage".equalsIgnoreCase(code)) {
            ToastUtil.showMsg(activity, "登录异常，请使用示例商城账号登录");
        } else {
            // Any code not matched above, including a null code, ends here with a generic
            // server-error toast.
            ToastUtil.showMsg(activity, "服务器异常，请稍候再试");

        }
    }

    /**
     * 数据处理
     *
     * @param result   登录接口返回的数据
     * @param userName 登录账号
     * @return 登录成功时的用户信息，否则为 null
     */
    public static SuningUserBean handlerLoginData(Activity activity, String result, String userName) {
        // A null or empty reply returns null with no message, unlike the other failure paths,
        // which show a toast.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            // Replies are classified by which key is present, checked in the order code, desc,
            // errorCode; a reply carrying both code and errorCode never reaches
            // escapePassportErrorCode.
            if (jsonObj.has(CODE)) {
                // optInt returns 0 when the code is not numeric. So any text code, such as
                // "success" or even "fail", passes through this first test, and "0000" and "1"
                // pass as well.
                if ((jsonObj.optInt(CODE) == 0 || "0000".equals(jsonObj.optString(CODE))
                        || "success".equals(jsonObj.optString(CODE)) || "1".equals(jsonObj.optString(CODE)))) {
                    String sResultCode = jsonObj.optString(CODE);
                    String status = jsonObj.optString("status");
                    String msg = jsonObj.optString("msg");
                    // Only a code and status that are both "success" count as a login. For
                    // example, code 0 or "0000" passes the outer test but lands in the else
                    // branch, which shows msg or a fallback text.
                    if ("success".equals(sResultCode) && "success".equals(status)) {

                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The whole reply is mapped onto the user bean, so its fields are read
                        // from the top level of the JSON.
                        return gson.fromJson(result, SuningUserBean.class);
                    } else {
                        // Toasts here use the context held by LoginConfigManage, not the activity
                        // passed in.
                        ToastUtil.showMsg(LoginConfigManage.getInstance().getmContext(), TextUtils.isEmpty(msg) ? "返回错误" : msg);

                    }
                } else {
                    if (jsonObj.has(DESC)) {
                        // Shows the numeric code with desc; for example, code 500 with desc "busy"
                        // shows code:500  msg:busy.
                        ToastUtil.showMsg(LoginConfigManage.getInstance().getmContext(), "code:" + jsonObj.optInt(CODE) + "  msg:" + jsonObj.optString(DESC));
                    } else {
                        ToastUtil.showMsg(LoginConfigManage.getInstance().getmContext(), "code:" + jsonObj.optInt(CODE) + "  msg:");

                    }
                }
            } else if (jsonObj.has(DESC)) {
                // A reply with no code key but a desc is shown under the fixed code -3.
                ToastUtil.showMsg(LoginConfigManage.getInstance().getmContext(), "code: -3" + "  msg:" + jsonObj.optString(DESC));

            } else if (jsonObj.has(ERRORCODE)) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                // The error reply is mapped onto the error result, and userName is passed as
                // cardInfo; it becomes part of the offline card URL and decides which lock message
                // is shown.
                SuningLoginErrorResult errorResult = gson.fromJson(result, SuningLoginErrorResult.class);
                escapePassportErrorCode(activity, userName, errorResult);
            } else {
                ToastUtil.showMsg(LoginConfigManage.getInstance().getmContext(), "系统返回错误");
            }

        } catch (Exception e) {
            // Any failure in parsing, in mapping, or inside escapePassportErrorCode ends here with
            // the generic system-error toast, and the method returns null.
            ToastUtil.showMsg(LoginConfigManage.getInstance().getmContext(), "系统返回错误");

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a dialog with an empty title and content as its body. Confirm dismisses it and runs
     * requestPermissions to place the service call; cancel only dismisses.
     */
    public static void callPhoneDialog(Context context, String content, String cancel, String ok) {


        GenericDialog dialog = new GenericDialog(context, R.style.sn_login_CommonDialogStyle, "", content);

        // Listener wiring sits inside this check, while the button texts below are set only if no
        // early return happens first.
        if (!dialog.isShowing()) {
            dialog.show();
            // Without a confirm button the method returns early, which skips the cancel listener
            // as well as setOkText and setCancelText.
            if (dialog.mDialogOk == null) {
                return;
            }
            dialog.mDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    requestPermissions(context);
                }
            });

            if (dialog.mDialogCancel == null) {
                return;
            }
            dialog.mDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.setOkText(ok);
        dialog.setCancelText(cancel);
    }

    /**
     * 动态申请权限
     */
    public static void requestPermissions(final Context context) {
        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
        // Only CALL_PHONE is requested, with its own label and icon for the permission prompt.
        permissonItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", R.drawable.sn_login_permission_ic_phone));

        HiPermission.create(context)
                .title("拨打客服电话")
                .msg("电话")
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {
                    // onClose, onDeny and onGuarantee do nothing, so closing the prompt or denying
                    // the permission ends the flow with no feedback.
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                        // The number comes from a string resource. FLAG_ACTIVITY_NEW_TASK lets a
                        // context that is not an activity start the call screen.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + context.getResources().getString(R.string.sn_login_customer_service_phone)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                    }
                }, 926);
    }

    /**
     * Opens WebViewActivity on url with the close button hidden, isForgetPsw false and loginFlag
     * true. It is started for a result with request code 1005, so the calling activity receives
     * the outcome in onActivityResult.
     */
    public static void toWebViewPage(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHideCloseBtn", true);
        intent.putExtra("isForgetPsw", false);
        intent.putExtra("loginFlag", true);
        activity.startActivityForResult(intent, 1005);
    }


    /**
     * Same dialog flow as callPhoneDialog, except that confirm dismisses the dialog and opens url
     * through toWebViewPage; the parameters are final so the anonymous listeners can capture them.
     */
    private static void callWebViewDialog(final Activity context, String content, String cancel, String ok, final String url) {

        final GenericDialog dialog = new GenericDialog(context, R.style.sn_login_CommonDialogStyle, "", content);

        if (!dialog.isShowing()) {
            dialog.show();
            // Same early return: without a confirm button, neither the cancel listener nor the
            // button texts are set.
            if (dialog.mDialogOk == null) {
                return;
            }
            dialog.mDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    toWebViewPage(context, url);
                }
            });

            if (dialog.mDialogCancel == null) {
                return;
            }
            dialog.mDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.setOkText(ok);
        dialog.setCancelText(cancel);
    }

}
