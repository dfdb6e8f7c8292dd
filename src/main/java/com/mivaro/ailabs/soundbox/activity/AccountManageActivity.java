/*
 * Shows and edits the signed-in user's profile (avatar, nickname, gender, birthday), shows whether
 * a Baidu account is linked, and drives logout, Baidu unlinking, account cancellation and profile
 * deletion. Network tasks get mHandler and report back through message codes that handleMessage
 * dispatches. Baidu SDK callbacks refresh the link row through getBaiduInfo. Profile data loads
 * once in onCreate and again when the avatar editor returns, while the link row is recomputed on
 * every onResume and every AuthBean event. Unlinking runs as a chain: RemoveBindBaiduAccountTask,
 * then processResp, then UnBindAllTask together with unBaiduAccount, then clearBaiduAccountInfo,
 * which resets shared app state and refreshes the row.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.google.gson.Gson;
import com.mivaro.aiheadset.hipermission.CommonDialog;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.commonlib.auth.LogoutHelper;
import com.mivaro.ailabs.soundbox.commonlib.bean.AuthBean;
import com.mivaro.ailabs.soundbox.commonlib.bean.QuerySocialInfoData;
import com.mivaro.ailabs.soundbox.commonlib.bean.QuerySocialInfoResp;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.task.QuerySocialInfoTask;
import com.mivaro.ailabs.soundbox.commonlib.task.RemoveBindBaiduAccountTask;
import com.mivaro.ailabs.soundbox.commonlib.task.UnBindAllTask;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LoadingDialogUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;
import com.mivaro.ailabs.soundbox.loginmodule.task.LogoutTask;
import com.mivaro.ailabs.soundbox.task.DeleteMemberInfoTask;
import com.mivaro.ailabs.soundbox.userinfomodule.activity.UserBirthdayActivity;
import com.mivaro.ailabs.soundbox.userinfomodule.activity.UserHeadActivity;
import com.mivaro.ailabs.soundbox.userinfomodule.activity.UserNicknameActivity;
import com.mivaro.ailabs.soundbox.userinfomodule.activity.UserSexActivity;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理
 */
public class AccountManageActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AccountManageActivity";

    /**
     * Dialog modes passed to showDialogLogout; one value picks both the prompt text and the action
     * that runs on confirm.
     */
    private static final int TYPE_UNBIND_BAIDU = 0;
    private static final int TYPE_LOGOUT_SUNING = 1;


    private ImageView headerIv;
    private TextView nameTv;
    private TextView bindBaiduAccountTv;
    private TextView bindTv;
    private TextView bindTipsTv;

    private boolean isBind = false;
    /**
     * Cached by getBaiduInfo and re-read in onClick; showAccountDeleteDialog uses this cached
     * value to decide whether cancelling the account also starts the unlink chain.
     */
    private boolean isAuthorized = false;
    private String mBaiduNickName;
    private TextView mSexView;
    private TextView mBirthdayView;

    /**
     * Created on the main thread, so every task reply runs on the UI thread and may touch views
     * directly. DELETE_MEMBER_INFO_SUCCESS and QUERY_SOCIAL_INFO_SUCCESS_WHAT are handled the same
     * way.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 查询个人信息的返回结果
                case DeleteMemberInfoTask.DELETE_MEMBER_INFO_SUCCESS:
                    doQuerySocialInfoSuccess(msg.obj);
                    break;
                case QuerySocialInfoTask.QUERY_SOCIAL_INFO_SUCCESS_WHAT:
                    doQuerySocialInfoSuccess(msg.obj);
                    break;
                // Errors from UnBindAllTask and RemoveBindBaiduAccountTask both stop the spinner
                // started by doUnbind and show the server message.
                case UnBindAllTask.CODE_ERROR_REMOVE_ALL_DEVICE:
                    hideLoading();
                    ResponseUtils.showErroMsg(msg.obj);
                    break;
                // 解除百度账号绑定的返回结果
                case RemoveBindBaiduAccountTask.CODE_SUCCESS_REMOVE_BIND:
                    // processResp either continues the unlink chain or stops the spinner,
                    // depending on the reply code.
                    processResp(msg.obj);
                    break;
                case RemoveBindBaiduAccountTask.CODE_ERROR_REMOVE_BIND:
                    hideLoading();
                    ResponseUtils.showErroMsg(msg.obj);
                    break;
                // 退出登录的返回结果
                case LogoutTask.CODE_SUCCESS:
                    // goLogin clears the local session and finishes this activity, so nothing else
                    // should run after it.
                    hideLoading();
                    goLogin();
                    break;
                case LogoutTask.CODE_ERROR:
                    hideLoading();
                    ToastUtil.showToast(AccountManageActivity.this, getResources().getString(R.string.app_logout) + "失败!");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.app_activity_account_manage);
        // initView must bind the views before initData, because the query reply writes straight
        // into nameTv, headerIv, mSexView and mBirthdayView.
        getIntentData();
        initTitle();
        initView();
        initData();
        // Registered last, so an AuthBean posted before this point is not delivered here.
        EventBusUtils.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticUtils.onStop(this);
    }

    @Override
    protected void onResume() {
        LogX.d(TAG, "----------onResume onResume onResume---------");
        super.onResume();
        // Recomputed on every return to the screen, for example after the Baidu login flow started
        // from the bind button comes back.
        getBaiduInfo();
        StaticUtils.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Drops queued task replies so they cannot update views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Set by getBaiduInfo from LoginAuthBindHelper; the row shows the linked state only when this
     * and isAuthorized are both true.
     */
    boolean isBaiduAuth;

    /**
     * Runs on the main thread; the event's contents are ignored and only trigger a fresh read of
     * the link state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthBean(AuthBean authBean) {
        LogX.d(TAG, "------onAuthBean");
        getBaiduInfo();
    }

    private void initTitle() {
        View view = findViewById(R.id.account_manage_title_paddingView);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The padding view takes the status bar height: getStatusBarOffsetPx on KITKAT and above,
        // getStatusBarOffsetPx2 on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp.height = TranslucentBarUtil.getStatusBarOffsetPx(this);
        } else {
            lp.height = TranslucentBarUtil.getStatusBarOffsetPx2(this);
        }
        ImageView ivBack = (ImageView) findViewById(R.id.account_manage_title_back_iv);
        ivBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.account_manage_title_name_tv);
        tvTitle.setText(R.string.app_account_manage_title);
    }

    private void initView() {
        ((RelativeLayout) findViewById(R.id.head_root_view)).setOnClickListener(this);
        headerIv = (ImageView) findViewById(R.id.head_view);

        ((RelativeLayout) findViewById(R.id.nick_root_view)).setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.nick_view);

        ((RelativeLayout) findViewById(R.id.sex_root_view)).setOnClickListener(this);
        mSexView = (TextView) findViewById(R.id.sex_view);

        ((RelativeLayout) findViewById(R.id.birthday_root_view)).setOnClickListener(this);
        mBirthdayView = (TextView) findViewById(R.id.birthday_view);

        // bindBaiduAccountTv holds the Baidu username or a hint, and bindTv switches its label
        // between bind and unbind.
        bindBaiduAccountTv = (TextView) findViewById(R.id.account_manage_bindAccount_tv);
        bindTv = (TextView) findViewById(R.id.account_manage_bind_btn);
        bindTv.setOnClickListener(this);

        ((Button) findViewById(R.id.account_manage_logout_btn)).setOnClickListener(this);

        ((TextView) findViewById(R.id.account_manage_delete)).setOnClickListener(this);
        ((TextView) findViewById(R.id.account_info_delete)).setOnClickListener(this);

        bindTipsTv = (TextView) findViewById(R.id.account_manage_bind_tips_tv);

    }

    private void initData() {
        getSocialInfo();
    }

    private void getSocialInfo() {
        QuerySocialInfoTask socialInfoTask = new QuerySocialInfoTask(this, mHandler);
        socialInfoTask.querySocialInfo();
    }

    private void getBaiduInfo() {

        // Called with null here as a pure check; onClick passes the activity instead when the user
        // asks to link.
        isAuthorized = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        isBaiduAuth = LoginAuthBindHelper.getInstance().isHasBaiduAuth();
        LogX.i(TAG, "isAuthorized value is ==>" + isAuthorized);
        // Both flags must hold. If either is false the row shows the not-linked hint and the
        // button offers binding, and the tips text is the same in both branches.
        if (isAuthorized && isBaiduAuth) {
            //异步获取百度用户信息，失败时使用缓存的百度用户信息
            DuerSDK.asyncGetCurrentBaiduUserInfo(this, new IResponseWithParamCallback<BaiduUserInfo>() {
                @Override
                public void onSuccess(BaiduUserInfo baiduUserInfo) {
                    setBaiduUserName(baiduUserInfo);
                }

                @Override
                public void onError(long l, String s) {
                    // On SDK failure the application's cached user info is used; setBaiduUserName
                    // ignores null, so the row then keeps its previous text.
                    LogX.e("getBaiduAccountUserInfo ", "onError get baidu userinfo is error is ==>>" + s);
                    BaiduUserInfo userInfo = AiSoundboxApplication.getInstance().getmBaiduUserInfo();
                    setBaiduUserName(userInfo);
                }
            });

            // Labels are set at once, while the username arrives later through the async callback.
            bindTv.setText(R.string.app_unbind);
            bindTipsTv.setText(R.string.app_account_bind_tips);
        } else {
            // The text is cleared so the hint becomes visible.
            bindBaiduAccountTv.setText("");
            bindBaiduAccountTv.setHint("暂未绑定");
            bindTv.setText(R.string.app_bind);
            bindTipsTv.setText(R.string.app_account_bind_tips);
        }
    }


    /**
     * A null info leaves both the label and mBaiduNickName unchanged.
     */
    void setBaiduUserName(BaiduUserInfo info) {
        if (null != info) {
            mBaiduNickName = info.getUserName();
            bindBaiduAccountTv.setText(mBaiduNickName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nick_root_view:
                Intent nickIntent = new Intent(this, UserNicknameActivity.class);
                // Request codes 1 to 4 map to avatar, nickname, gender and birthday in
                // onActivityResult; the editor receives the current nickname as a starting value.
                nickIntent.putExtra("nickname", String.valueOf(nameTv.getText()));
                startActivityForResult(nickIntent, 2);
                overridePendingTransition(0, 0);
                break;
            case R.id.head_root_view:
                Intent headIntent = new Intent(this, UserHeadActivity.class);
                startActivityForResult(headIntent, 1);
                overridePendingTransition(0, 0);
                break;
            case R.id.sex_root_view:
                Intent sexIntent = new Intent(this, UserSexActivity.class);
                startActivityForResult(sexIntent, 3);
                overridePendingTransition(0, 0);
                break;
            case R.id.birthday_root_view:
                String birthday = String.valueOf(mBirthdayView.getText());
                // The birthday editor opens only while no birthday is shown, so the passed extra
                // is always empty; once a birthday is set, the user only sees a toast.
                if (TextUtils.isEmpty(birthday)) {
                    Intent birthdayIntent = new Intent(this, UserBirthdayActivity.class);
                    birthdayIntent.putExtra("birthday", birthday);
                    startActivityForResult(birthdayIntent, 4);
                    overridePendingTransition(0, 0);
                } else {
                    ToastUtil.shortToast(this, "已经设置过生日啦");
                }

                break;
            case R.id.account_manage_title_back_iv:
                finish();
                break;
            case R.id.account_manage_logout_btn:
                StaticUtils.setElementNo("010002003");
                showDialogLogout(TYPE_LOGOUT_SUNING);
                break;
            case R.id.account_manage_bind_btn:
                // Auth state is read again at click time instead of relying on the value cached by
                // the last getBaiduInfo.
                isAuthorized = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
                if (!isAuthorized) {//未绑定
                    StaticUtils.setElementNo("010002001");
                    AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(this);
                } else {
                    StaticUtils.setElementNo("010002002");
                    showDialogLogout(TYPE_UNBIND_BAIDU);
                }
                break;

            case R.id.account_manage_delete:
                showAccountDeleteDialog();
                break;
            case R.id.account_info_delete:
                showInfoDeleteDialog();
                break;

            default:
                break;
        }
    }

    private void doQuerySocialInfoSuccess(Object obj) {
        // A null reply, unparsable JSON or a missing data object all leave every field unchanged.
        if(obj == null){
            return;
        }
        QuerySocialInfoResp resp = null;
        try {
            resp = new Gson().fromJson(obj.toString(), QuerySocialInfoResp.class);
        } catch (Exception e) {
            LogX.e(TAG,"e="+e);
        }
        if(resp == null){
            return;
        }
        QuerySocialInfoData data = resp.getData();
        if(data == null){
            return;
        }
        // setName and setPhoto skip empty values, so the old nickname and avatar stay in place,
        // whereas gender and birthday below are always overwritten. For example, gender "2" shows
        // 女, while "0" or null clears the view.
        setName(data.getNickName());
        setPhoto(data.getHeadPic());
        String genderString = data.getGender();
        //性别适配规则:
        //1.显示男
        //2.显示女
        //3.显示保密
        //其他不显示
        if("1".equals(genderString)){
            mSexView.setText("男");
        }else if("2".equals(genderString)){
            mSexView.setText("女");
        }else if("3".equals(genderString)){
            mSexView.setText("保密");
        }else{
            mSexView.setText("");
        }
        String birthdayString = data.getBirthdate();
        // An empty birthday clears the view, which lets onClick open the birthday editor again.
        if(!TextUtils.isEmpty(birthdayString)){
            mBirthdayView.setText(birthdayString);
        }else{
            mBirthdayView.setText("");
        }
    }

    private void setName(String name){
        if(!TextUtils.isEmpty(name)){
            nameTv.setText(name);
        }
    }

    private void setPhoto(String headUrl){
        if(!TextUtils.isEmpty(headUrl)){
            // The default drawable is given as the fallback image for a round avatar loaded from
            // headUrl.
            ImageLoaderUtil.getInstance().displayRoundImage(this,R.drawable.common_ic_default,headUrl,headerIv);
        }
    }

    /**
     * 登出提示对话框
     */
    private void showDialogLogout(int type) {
        final Dialog dialog = new Dialog(this, R.style.CommonDialogStyle);
        View dlgView = LayoutInflater.from(this).inflate(R.layout.common_dialog_alert_two_button, null);
        TextView contentTv = (TextView) dlgView.findViewById(R.id.alert_content_tv);
        if (type == TYPE_LOGOUT_SUNING) {
            contentTv.setText(R.string.app_sure_logout);
        } else if (type == TYPE_UNBIND_BAIDU) {
            contentTv.setText(R.string.app_sure_unbind_baidu);
        }
        TextView tvOK = (TextView) dlgView.findViewById(R.id.alert_ok_btn);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed before the task starts, so only the loading dialog stays
                // on screen.
                if (dialog != null) {
                    dialog.dismiss();
                    if (type == TYPE_LOGOUT_SUNING) {
                        doLogoutTask();
                    } else if (type == TYPE_UNBIND_BAIDU) {
                        doUnbind();
                    }

                }
            }
        });
        TextView tvCancel = (TextView) dlgView.findViewById(R.id.alert_cancel_btn);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(dlgView);
        dialog.show();
    }


    private void doLogoutTask() {
        // The spinner stays until handleMessage receives the LogoutTask success or error code.
        showLoading();
        LogoutTask logoutTask = new LogoutTask(mHandler);
        logoutTask.sendLogoutRequest();
    }

    /**
     * 清空缓存,跳转至登录页面
     */
    private void goLogin() {
        // Local session data is cleared first, then the logout broadcast is sent, then the login
        // screen opens and this activity finishes.
        LogoutHelper.logout(false);
        //发送登出广播
        sendLogoutBroadcast();
        Intent intent = new Intent();
        intent.putExtra("go_to_page", 0);
        intent.setClass(this, LoginByVerificationCodeActivity.class);
        ActivityUtil.startActivity(this, intent, true);
        finish();
    }

    /**
     * 登出时，发送广播
     */
    private void sendLogoutBroadcast() {
        // Receivers only react if they listen for exactly this action string.
        sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.logout"));
    }

    private void doUnbind() {
        // The spinner is hidden by a remove error, by a non-success code in processResp, or at the
        // start of unBaiduAccount.
        showLoading();
        new RemoveBindBaiduAccountTask(mHandler).removeBindRequest();
    }


    /**
     * Code "0000" counts as success. For example, {"code":"0000"} starts UnBindAllTask and
     * unBaiduAccount at once, without waiting for that task's reply. optString yields "" for
     * missing keys, so a reply without a code shows msg, and unparsable JSON shows the generic
     * network error.
     */
    void processResp(Object obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj.toString());
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if ("0000".equals(code)) {//解绑成功
                new UnBindAllTask(mHandler).removeBindRequest();
                unBaiduAccount();
            } else {
                hideLoading();
                ToastUtil.showToast(AccountManageActivity.this, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
            ToastUtil.showToast(AccountManageActivity.this, R.string.common_network_exception);
        }

    }

    /**
     * 处理解除全部绑定的返回结果
     */
    void unBindAllSuccess(Object obj) {
        // This reply check accepts code "0", unlike the "0000" used by processResp, and it only
        // logs the outcome.
        try {
            JSONObject object = new JSONObject(obj.toString());
            String code = object.optString("code");
            String msg = object.optString("msg");
            if ("0".equals(code)) {
                LogX.i(TAG, "unbind all is success");
            } else {
                LogX.i(TAG, "unbind all is failed ,the message is: " + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogX.d(TAG, AiSoundboxApplication.getInstance().getResources().getString(R.string.common_network_exception));
        }
    }

    /**
     * 调用百度sdk接口，解除百度认证
     */
    void unBaiduAccount() {
        // The spinner is hidden before the SDK call, so the revoke request runs with no loading
        // dialog.
        hideLoading();
        // The client ids are serialized into one JSON array string before being passed to
        // unOauthFromBaidu.
        JSONArray array = new JSONArray();
        array.put("YOUR_DUER_CLIENT_ID_1");
        array.put("YOUR_DUER_CLIENT_ID_2");
        array.put("YOUR_DUER_CLIENT_ID_3");
        String clents = array.toString();
        LogX.i(TAG, "clents==>" + clents);
        DuerSDK.unOauthFromBaidu(AiSoundboxApplication.getInstance().getApplicationContext(), "", clents, new IResponseCallback() {
            @Override
            public void onSuccess() {
                LogX.i(TAG, "unOauthFromBaidu is success");
                clearBaiduAccountInfo();
            }

            @Override
            public void onError(long l, String s) {
                hideLoading();
                // Local Baidu state is cleared on both success and error, so the screen ends up
                // unlinked even when the remote revoke failed.
                clearBaiduAccountInfo();//出错时同样清除本地的百度账户信息
                ToastUtil.showToast(AiSoundboxApplication.getInstance().getApplicationContext(), s);
            }
        });
    }

    /**
     * 清除百度认证的账户信息
     */
    void clearBaiduAccountInfo() {
        // The toast appears on both revoke paths. On the error path the SDK's own message is also
        // shown.
        ToastUtil.showToast(this, "解绑成功");
        // Only the token reset and the row refresh wait for SDK logout to complete; the resets
        // below run right after logout is requested.
        DuerSDK.logout(AiSoundboxApplication.getInstance().getApplicationContext(), new LogoutAccountCallback() {
            @Override
            public void onComplete() {
                LogX.i(TAG, "Logout baidu account is success");
                AiSoundboxApplication.getInstance().setmAccessToken("");
                LogX.i(TAG, "DuerSDK.isLogin()==>>" + DuerSDK.isLogin());
                getBaiduInfo();
            }
        });
        AiSoundboxApplication.getInstance().setmAuthCodeFromSuning("");
        AiSoundboxApplication.getInstance().setmAuthCodeFromBaidu("");
        AiSoundboxApplication.getInstance().setmBaiduUserInfo(null);
        SharedPreferencesUtils.setParam(getApplicationContext(), "BAIDU_USER_ID", "");
        LogX.d(TAG, "setCurrentDevice invoke . arg:null");
        // Clears the selected device together with the Baidu identity, and the "unbind" string is
        // then posted for other EventBus subscribers.
        SoundBoxManager.getInstance().setCurrentDevice(null);
        EventBusUtils.post("unbind");
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        // The dialog is tied to this activity, while hideLoading takes no context and closes
        // whatever dialog LoadingDialogUtil currently holds.
        LoadingDialogUtil.showLoadingDialog(AccountManageActivity.this);
    }

    /**
     * 隐藏进度条
     */
    public void hideLoading() {
        LoadingDialogUtil.hideLoading();
    }

    /**
     * The confirm button opens the cancellation page and, if the cached isAuthorized is true, also
     * starts the unlink chain. This listener does not dismiss the dialog on confirm.
     */
    private void showAccountDeleteDialog(){
        final CommonDialog dialog = new CommonDialog(this,R.style.CommonDialogStyle);
        dialog.setOnListener(new CommonDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismissView();
            }

            @Override
            public void onRight() {
                Intent intent = new Intent(AccountManageActivity.this,WebViewCommonActivity.class);
                intent.putExtra("url", SoundBoxConfig.getInstance().mCancelAccountUrl);
                startActivity(intent);
                if(isAuthorized){
                    doUnbind();
                }
            }
        });
        // The title, text and button labels are set after showView, on the dialog that is already
        // displayed.
        dialog.showView();
        dialog.setTitle("提醒");
        dialog.setContent("您如果点击同意注销将会正式进入苏宁易购账号注销流程！\n\n" +
                "您的注销行为将导致您无法再次使用该账号登录小Biu音箱并会主动解除百度账号的授权，同时您的苏宁易购账号也会一并注销，导致您无法再次使用该账号登录苏宁易购。" +
                "苏宁易购账号注销协议，您可以在后续的注销流程中获取详细内容。\n\n" +
                "您点击页面中的同意，即表示您已阅读并理解本注销提醒。\n");
        dialog.setLeftColor(R.color.common_color_999999);
        dialog.setLeft("容我三思");
        dialog.setRight("同意注销");
    }

    private void showInfoDeleteDialog(){
        final CommonDialog dialog = new CommonDialog(this,R.style.CommonDialogStyle);
        dialog.setOnListener(new CommonDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismissView();
            }

            @Override
            public void onRight() {
                // The reply comes back as DELETE_MEMBER_INFO_SUCCESS and is parsed as a
                // social-info response, which updates the profile fields. Confirm does not dismiss
                // this dialog.
                new DeleteMemberInfoTask(mHandler).deleteMemberInfo();
            }
        });
        dialog.showView();
        dialog.setTitle("提醒");
        dialog.setContent("删除个人信息后，APP将不再存储您的个人信息同时不会影响您正常使用APP中的其他功能。");
        dialog.setLeftColor(R.color.common_color_999999);
        dialog.setLeft("取消");
        dialog.setRight("确认");
    }

    private void getIntentData() {
    }

    /**
     * Shows a one-button "保存成功" notice that closes when its button is tapped.
     */
    private void showSaveUserInfoSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.CommonDialogStyle);
        View dlgView = LayoutInflater.from(this).inflate(R.layout.common_dialog_alert_one_button, null);
        TextView contentTv = (TextView) dlgView.findViewById(R.id.alert_content_tv);
        contentTv.setText("保存成功");
        TextView tvOK = (TextView) dlgView.findViewById(R.id.alert_ok_btn);
        tvOK.setText("确认");
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(dlgView);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent returns early even with RESULT_OK, so an editor that finishes without
        // an Intent causes no update.
        if (null == data) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The avatar result reloads the full profile from the server, while the other editors
            // apply the value returned in their extra directly.
            if (requestCode == 1) {
                getSocialInfo();
            } else if (requestCode == 2) {
                nameTv.setText(data.getStringExtra("nickname"));
                ToastUtil.shortToast(this, "昵称修改成功");
            }else if(requestCode == 3){
                String sexString = data.getStringExtra("sex");
                mSexView.setText(sexString);
                ToastUtil.shortToast(this, "性别修改成功");
            }else if(requestCode == 4){
                String birthdayString = data.getStringExtra("birthday");
                mBirthdayView.setText(birthdayString);
                ToastUtil.shortToast(this, "生日修改成功");
            }
        }
    }
}
