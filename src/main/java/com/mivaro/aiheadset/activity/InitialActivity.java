/*
 * Splash and startup gate that runs each step of app launch in turn. onCreate may show a one-time
 * dialog and then calls init, which starts global setup and fires requests for the splash image,
 * mall URL and privacy policy. The privacy agreement, the first-run permission dialog and the
 * login check then run in sequence, ending in onGetLoginStatus. Once the privacy checks pass,
 * showSplashImage runs a countdown through the WeakHandler, and toMainActivity routes to a target
 * chosen by the launch intent's action. checkLogin has an empty body here, so the flow past it
 * continues only when handleLoginedStatusFromLocal or onGetLoginStatus is called.
 */
package com.mivaro.aiheadset.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.location.LocationListener;
import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.receiver.LoginWatcherReceiver;
import com.mivaro.aiheadset.recognition.RecognitionUtils;
import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.GlobalFieldsManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.InitialPermissionStatementDialog;
import com.mivaro.aiheadset.widget.TipsWithOneBtnDialog;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.ailabs.soundbox.commonlib.task.CommonHeadsetTask;
import com.mivaro.ailabs.soundbox.commonlib.task.GetPrivacyPolicyInfoTask;
import com.mivaro.ailabs.soundbox.loginmodule.activity.SuningLoginHelper;
import com.mivaro.base.login.ui.view.ProtocolChangedDialog;
import com.mivaro.cloud.security.TokenManager;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.SuningAuthManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the splash countdown messages through WeakHandler.Callback and opens the privacy and
 * permission steps before the main screen.
 */
public class InitialActivity extends BaseActivity implements WeakHandler.Callback {
    private static final String LOG_TAG = "InitialActivity";

    /**
     * suning privacy agreement statement, user must agree with this to login
     */
    private RelativeLayout privacy_statement;
    /**
     * Agree and decline buttons of the privacy statement panel, wired in initPrivacyStatementView.
     */
    private TextView privacy_statement_agree_btn;
    private TextView privacy_statement_not_agree_btn;
    private TextView privacy_statement_content;
    /**
     * Set once the policy has been requested for a first-time agreement, so onGetLoginStatus goes
     * straight to the splash instead of fetching the policy again.
     */
    private boolean isPrivacyGottenForStatement;

    /**
     * Message codes handled in handleMessage; the countdown one carries the remaining seconds in
     * arg1.
     */
    private final int MESSAGE_COUNTDOWN_TIME = 1;
    private final int MESSAGE_JUMP_NEXT_ACTIVITY = 2;

    private WeakHandler<InitialActivity> mHandler;

    private Context mContext;
    private ImageView bg_img;
    private TextView countDownTextView;
    /**
     * Starting value of the countdown, so the label shows 3, 2, 1, 0 at one-second steps.
     */
    private final int COUNT_DOWN_SECONDS = 3;

    /**
     * Action of the launching intent, refreshed in onNewIntent; toMainActivity uses it to choose
     * the screen it opens.
     */
    private String mPushAction;

    /**
     * Back is ignored while this is true; only showPrivacyStatement clears it, so back can leave
     * the app only from the privacy panel.
     */
    private boolean needBlockBack = true;

    @Override
    public void handleMessage(Message msg) {
        Message message;
        switch (msg.what) {
            case MESSAGE_COUNTDOWN_TIME:
                // Each countdown message shows its value and posts the next one a second later.
                // Example: arg1 3 shows 3, then 2, 1 and 0, and the 0 message opens the main
                // screen about three seconds after the first.
                int counter = msg.arg1;
                countDownTextView.setText("跳过" + counter);
                countDownTextView.setVisibility(View.VISIBLE);
                if (counter == 0) {
                    toMainActivity();
                } else {
                    counter--;
                    message = Message.obtain();
                    message.what = MESSAGE_COUNTDOWN_TIME;
                    message.arg1 = counter;
                    mHandler.sendMessageDelayed(message, 1000);
                }
                break;
            case MESSAGE_JUMP_NEXT_ACTIVITY:
                toMainActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent, so toMainActivity reads its extras from the newest launch
        // rather than the first one.
        setIntent(intent);
        mPushAction = intent.getAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate");
        setContentView(R.layout.activity_initial);
        mContext = this;
        // Created before initView, because the skip label's click handler uses mHandler to clear
        // pending countdown messages.
        mHandler = new WeakHandler<>(this);
        initView();
        // A launch that only brought an existing task to the front closes this copy at once,
        // before any init or network work runs.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        mPushAction = getIntent().getAction();
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, getString(R.string.no_net_tips));
        }

        // Shown at most once: the preference is set right after showing, so a later launch skips
        // the dialog even if this one never reached dismissal. init runs only from onDismiss in
        // this branch.
        if (ApkUtils.isAppInstalled(this, "com.mivaro.aiheadset")
                && !PreferenceUtils.isDialogShownForUpdateToHaoting(mContext)) {
            TipsWithOneBtnDialog e = new TipsWithOneBtnDialog(this, com.mivaro.mobile.login.R.style.tips_dialog);
            e.setCanceledOnTouchOutside(false);
            // Back and outside touches cannot close it, so init is not reached until the dialog is
            // dismissed another way.
            e.setCancelable(false);
            e.show();
            e.setTips(getResources().getString(R.string.delete_aiheadset_app_tips));
            e.setOkBtnText(getResources().getString(R.string.it_is_ok));
            e.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    InitialActivity.this.afterCheckHeadsetApp();
                }
            });
            PreferenceUtils.setDialogIsShownForUpdateToHaoting(mContext, true);
        } else {
            afterCheckHeadsetApp();
        }
    }

    private void afterCheckHeadsetApp() {
        LogUtils.debug("afterCheckHeadsetApp");
        init();
    }

    private void init() {
        LogUtils.debug("init");
        // Location is requested only when the application object itself implements
        // LocationListener; sendLoginRecord later reads the last location from the same manager.
        if (getApplication() instanceof LocationListener) {
            LocationManager.getInstance().getLocation((LocationListener) getApplication());
        }
        ConfigManager.getInstance().loadConfig();
        // Global setup is guarded by a shared flag, so once the flag is set later runs of init
        // skip it; the recognition service is started here only outside sound-box mode.
        if (!GlobalFieldsManager.getInstance().getBoolean("isGlobalInitSuccess")) {
            LogUtils.debug("start init...");
            AiSoundboxApplication.getInstance().globalInit();
            GlobalFieldsManager.getInstance().put("isGlobalInitSuccess", true);
            if (!AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                startService(RecognitionUtils.getRecognitionServiceIntent(getApplicationContext()));
            }
            LogUtils.debug("Global Initial finish in InitialActivity");
        }
        // An empty token starts a refresh, and init continues without waiting for the new token.
        if (TextUtils.isEmpty(TokenManager.getInstance().getToken())) {
            LogUtils.debug("Wait for receive new token.");
            TokenManager.getInstance().refreshTokenIfNeed();
        }
        // Both requests only save results to preferences; checkPrivacyStatement does not wait for
        // them, so showSplashImage reads whatever image URL is stored when it runs.
        getSplashImageInAppMsg();
        getMallUrlInfo();
        checkPrivacyStatement();
    }

    private void checkPrivacyStatement() {
        LogUtils.debug("checkPrivacyStatement");
        // First-time users fetch the policy with a not-logged-in status, and
        // handlePrivacyPolicyInfo then shows the agreement panel. Users who already agreed go on
        // to the permission step.
        if (!PreferenceUtils.isUserAgree(mContext)) {
            getPrivacyPolicyInfo(false);
            isPrivacyGottenForStatement = true;
        } else {
            checkPermission();
        }
    }

    private void checkPermission() {
        LogUtils.debug("checkPermission");
        // The first-run flag is cleared before the dialog is shown, so the dialog appears once.
        // Allowing leads to the permission request; refusing goes straight to the login check.
        if (PreferenceUtils.isFirstInitialDialog(mContext)) {
            PreferenceUtils.setFirstInitialDialog(mContext, false);
            InitialPermissionStatementDialog dialog = new InitialPermissionStatementDialog(this, R.style.DialogFullscreen);
            dialog.show();
            dialog.setAllowOnClickListener((view -> {
                requestPermisssions();
            }));
            dialog.setRefuseOnClickListener(view -> {
                checkLogin();
            });
        } else {
            checkLogin();
        }
    }

    private void requestPermisssions() {
        // Request code 900 identifies this request; the base class's goToFinish and goToClose
        // callbacks, overridden below, carry the flow on to checkLogin.
        requestPermissions(this, createInitPermission(), "登录和图片展示",
                "启动APP将会调用您的存储空间权限、设备基础信息以及地理位置信息。仅用于APP内图片展示、帐号登录以及终端天气功能服务",
                900);
    }

    /**
     * Both base-class callbacks continue to checkLogin, so startup proceeds whichever of them
     * runs.
     */
    @Override
    public void goToFinish() {
        super.goToFinish();
        checkLogin();
    }

    @Override
    public void goToClose() {
        super.goToClose();
        LogUtils.debug("start check login");
        checkLogin();

    }

    protected void checkLogin() {
    }

    //在本地有suningid的情况下，将suningid信息当做已登陆状态进行恢复
    protected void handleLoginedStatusFromLocal() {
        LogUtils.debug("restore Logined Status from local");
        SuningLoginHelper.initLoginedStatusFromLocal(this);

        AiSoundboxApplication.getInstance().initAccessToken("");
        AiSoundboxApplication.getInstance().initBaiduUserInfo(null);
        LoginAuthBindHelper.getInstance().baiduAccountLogout();
        LoginAuthBindHelper.sendNullEventBus();

        onGetLoginStatus(true);
    }

    /**
     * A successful login is announced to LoginWatcherReceiver and posted as a login record. Users
     * who agreed earlier have not fetched the policy yet, so they fetch it now with their login
     * state; first-time agreers, whose policy is already fetched, go straight to the splash.
     */
    protected final void onGetLoginStatus(boolean loginStatus) {
        LogUtils.debug("onGetLoginStatus " + loginStatus);
        if (loginStatus) {
            LoginWatcherReceiver.autoLoginSuccess(getApplicationContext());
            sendLoginRecord(this, true);
        }

        if (!isPrivacyGottenForStatement) {
            getPrivacyPolicyInfo(loginStatus);
        } else {
            showSplashImage();
        }
    }

    private void getPrivacyPolicyInfo(final boolean loginStatus) {
        LogUtils.debug("start to get privacy policy info");
        GetPrivacyPolicyInfoTask privacyPolicyInfo = new GetPrivacyPolicyInfoTask(this, loginStatus);
        privacyPolicyInfo.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject response) {
                // A null response, a code other than 1000 or a network error all count as failure.
                // Only code 1000 stores the policy list, as the string form of
                // data.privacyPolicyList.
                if (response == null) {
                    handlePrivacyPolicyInfo(false);
                    return;
                }
                if (response.optInt("code") == 1000) {
                    JSONObject dataObject = response.optJSONObject("data");
                    JSONArray privacyPolicyList = dataObject.optJSONArray("privacyPolicyList");
                    PreferenceUtils.setPrivacyPolicyList(mContext, privacyPolicyList.toString());
                    LogUtils.debug("getPrivacyPolicyInfo succeed");
                    handlePrivacyPolicyInfo(true);
                } else {
                    LogUtils.debug(response.optString("msg"));
                    handlePrivacyPolicyInfo(false);
                }
            }

            @Override
            public void onNetErrorResponse(Object error) {
                LogUtils.error("getPrivacyPolicyInfo net error");
                handlePrivacyPolicyInfo(false);
            }
        });
        privacyPolicyInfo.execute();

    }

    /**
     * Decides the next step from agreement, login and fetch result. Example: an agreed, logged-in
     * user with a successful fetch gets the change check; the same user after a failed fetch goes
     * straight to the splash; a user who has not agreed sees the statement panel.
     */
    private void handlePrivacyPolicyInfo(boolean success) {
        LogUtils.debug("handle privacy policy info ");
        if (PreferenceUtils.isUserAgree(mContext)) {
            if (SuningAuthManager.getInstance().isLogin() && success) {
                checkPrivacyListChanged();
            } else {
                onAgreePrivacyChange();
            }
        } else {
            showPrivacyStatement();
        }
    }

    private void checkPrivacyListChanged() {
        LogUtils.error("checkPrivacyListChanged");
        // A changed policy list shows the change dialog; otherwise startup goes on to the splash.
        if (PrivacyUtils.isPrivacyListChanged(getApplicationContext())) {
            LogUtils.error("show protocol changed dialog");
            showProtocolChangedDialog();
        } else {
            onAgreePrivacyChange();
        }
    }

    /**
     * Stores the agreement, hides the panel and blocks back again before the permission step, so
     * the flow rejoins the path taken by users who agreed earlier.
     */
    private void onAgreePrivacyStatement() {
        PreferenceUtils.setUserAgree(mContext, true);
        privacy_statement.setVisibility(View.GONE);
        needBlockBack = true;
        checkPermission();
    }

    private void onAgreePrivacyChange() {
        showSplashImage();
    }

    //打开主Activity
    private void toMainActivity() {
        LogUtils.debug("toMainActivity mPushAction = " + mPushAction);
        // Each recognised push action opens its matching screen in a new task. The list actions
        // copy their extras from the current intent: query and title for music, programId for
        // audio.
        if (TextUtils.equals(mPushAction, "com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC")) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (TextUtils.equals(mPushAction, "com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC_LIST")) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC_LIST");
            intent.putExtra("query", getIntent().getStringExtra("query"));
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (TextUtils.equals(mPushAction, "com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO")) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (TextUtils.equals(mPushAction, "com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO_LIST")) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO_LIST");
            intent.putExtra("programId", getIntent().getStringExtra("programId"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            // Any other or missing action opens the main screen and, outside sound-box mode,
            // starts the recognition service again.
            startActivity(new Intent("com.mivaro.ailabs.soundbox.action.MAIN"));
            if (!AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                startService(RecognitionUtils.getRecognitionServiceIntent(this));
            }
        }
        // This activity always finishes after routing and sets the application flag showing that
        // startup has completed.
        finish();
        HeadsetApplication.isInitial = true;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while needBlockBack is set, which covers every state except the
        // visible privacy panel.
        if (!needBlockBack) {
            super.onBackPressed();
        }
    }

    /**
     * 展示服务与隐私声明
     **/
    private void showPrivacyStatement() {
        // Back is allowed only while the panel is visible, so it can be used to leave the app
        // instead of agreeing.
        privacy_statement.setVisibility(View.VISIBLE);
        needBlockBack = false;
    }

    /**
     * The protocol-change dialog currently shown, or null once it is closed by cancel or back.
     */
    ProtocolChangedDialog mProtocolChangedDialog;

    final void showProtocolChangedDialog() {
        // Built on the UI thread because it may be reached from a network callback. Any earlier
        // dialog is dismissed first so only one is shown at a time.
        runOnUiThread(() -> {
            if (mProtocolChangedDialog != null) {
                mProtocolChangedDialog.dismiss();
                LogUtils.debug("dialog is showing");
            }
            mProtocolChangedDialog = new ProtocolChangedDialog(this, com.mivaro.mobile.login.R.style.tips_dialog,
                    AiSoundboxApplication.getInstance().getUserBeanCustNum());
            mProtocolChangedDialog.setCanceledOnTouchOutside(true);
            mProtocolChangedDialog.setCancelable(false);
            mProtocolChangedDialog.show();
            // Confirming accepts the change and goes on to the splash.
            mProtocolChangedDialog.setOnComfimListener(() -> {
                onAgreePrivacyChange();
            });
            // Cancelling shows a tips dialog listing the changed policies, and dismissing that
            // dialog opens the change dialog again. The user stays in this loop until they confirm
            // or press back.
            mProtocolChangedDialog.setOnCancelListener(() -> {
                mProtocolChangedDialog = null;
                TipsWithOneBtnDialog showUpgradeTips = new TipsWithOneBtnDialog(mContext, R.style.tips_dialog);

                showUpgradeTips.setCanceledOnTouchOutside(false);
                showUpgradeTips.setCancelable(false);
                showUpgradeTips.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showProtocolChangedDialog();
                    }
                });
                showUpgradeTips.show();
                showUpgradeTips.setTips(PrivacyUtils.getChangedListString(mContext));
                showUpgradeTips.setOkBtnText(mContext.getString(R.string.I_know));
            });
            mProtocolChangedDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Only the first key-down of a back press counts, so one press dismisses the
                // dialog and finishes the activity without routing to the main screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    // 按返回键关闭弹窗并结束本界面
                    LogUtils.debug("user press back key when privacy protocol change dialog is showing, exit app ...");
                    mProtocolChangedDialog.dismiss();
                    mProtocolChangedDialog = null;
                    finish();
                    return true;
                } else {
                    return false;
                }
            });

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback base that keeps the application context instead of the activity, so saving to
     * preferences in the callback does not use the activity.
     */
    private abstract static class MyCommonCallBack implements CommonCallBack {
        protected Context context;

        MyCommonCallBack(Context context) {
            this.context = context.getApplicationContext();
        }
    }

    private void getMallUrlInfo() {
        CommonTaskManager taskManager = new CommonTaskManager(mContext, UrlConstants.GET_BIU_MALL_URL);
        // A GET with a 3000 ms timeout. The URL is saved only when success is true and data is a
        // non-empty string, so a failure keeps any URL saved earlier.
        taskManager.setTimeOut(3000).setMethod("get").setListener(new MyCommonCallBack(mContext) {
            @Override
            public void onNetResponse(JSONObject jsonObject) {
                LogUtils.debug("response of get mall url is: " + jsonObject);
                if (jsonObject.optBoolean("success")) {
                    String url = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(url)) {
                        PreferenceUtils.saveMallUrl(context, url);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError suningNetError) {
                LogUtils.warn("Failed get biu mall url, " + suningNetError.getMessage());
            }
        }).doExecute();
    }

    private void sendLoginRecord(final Context context, boolean isSuning) {
        Map<String, String> paramMap = new HashMap<>();
        // Callers in this class always pass true, so logintype is omitted; false adds logintype 1
        // to the query parameters.
        if (!isSuning) {
            paramMap.put("logintype", "1");
        }

        // Device details go in the JSON body, while channel, province and city are sent as
        // separate body parameters.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("deviceImei", DeviceUtils.getIMEI(context));
        bodyMap.put("deviceName", DeviceUtils.getDeviceName());
        bodyMap.put("deviceModel", DeviceUtils.getDeviceModel());
        bodyMap.put("deviceBrand", DeviceUtils.getDeviceBrand());
        bodyMap.put("deviceOsType", DeviceUtils.getDeviceOsType());
        bodyMap.put("deviceOsVersion", DeviceUtils.getDeviceOsVersion());

        Map<String, String> bodyMap2 = new HashMap<>();
        bodyMap2.put("channel", ApkUtils.getChannelFromApk(context));

        String province = LocationManager.getInstance().getLastLocation().getProvince();
        String city = LocationManager.getInstance().getLastLocation().getCity();
        bodyMap2.put("province", province);
        bodyMap2.put("city", city);

        CommonHeadsetTask task = new CommonHeadsetTask(context, UrlConstants.LOGIN_RECORD, "LoginRecordTask");

        task.setMethod(CommonHeadsetTask.METHOD_POST);
        task.setCustomParams(paramMap);
        task.setOtherBodyParams(bodyMap2);
        task.setPostjsonParams(bodyMap);

        task.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject response) {
                LogUtils.debug("record:" + response);
                if (response == null) {
                    return;
                }
                // The id in data is stored as the phone id; a missing data object leaves the
                // stored id unchanged.
                JSONObject dataObject = response.optJSONObject("data");
                if (dataObject != null) {
                    String id = dataObject.optString("id");
                    PreferenceUtils.setPhoneId(getApplicationContext(), id);
                }
            }

            @Override
            public void onNetErrorResponse(Object error) {
                LogUtils.error("post LoginRecordTask net error");
            }
        });
        task.execute();
    }

    private void getSplashImageInAppMsg() {
        CommonHeadsetTask commonHeadsetTask = new CommonHeadsetTask(this, UrlConstants.GET_APP_MSG, "GetAppMsgTask");
        commonHeadsetTask.setMethod(CommonHeadsetTask.METHOD_GET);
        commonHeadsetTask.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject jsonObject) {
                LogUtils.debug("response of get app msg is: " + jsonObject);
                // A missing response, data object or startPage object stores an empty image URL,
                // which makes showSplashImage skip the splash. A network error changes nothing, so
                // the last stored URL is kept.
                if (jsonObject != null) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        JSONObject startPageObject = dataObject.optJSONObject("startPage");
                        if (startPageObject != null) {
                            final String showImg = startPageObject.optString("showImg");
                            // Only a URL that differs from the stored one is fetched ahead with
                            // Glide on a new thread, so that a later splash can show the image.
                            // The new URL is stored either way.
                            if (!PreferenceUtils.getShowImg(mContext).equals(showImg)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.with(mContext).load(showImg).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                    }
                                }).start();
                            }
                            PreferenceUtils.setShowImg(mContext, showImg);
                        } else {
                            PreferenceUtils.setShowImg(mContext, "");
                        }
                    } else {
                        PreferenceUtils.setShowImg(mContext, "");
                    }
                } else {
                    PreferenceUtils.setShowImg(mContext, "");
                }
            }

            @Override
            public void onNetErrorResponse(Object error) {
                LogUtils.error("GetAppMsgTask net error");
            }
        });
        commonHeadsetTask.execute();
    }

    private void showSplashImage() {
        // An empty stored URL goes straight to the main screen. Otherwise the image is loaded and
        // the countdown starts 200 ms later with arg1 3, so routing follows about 3.2 s after this
        // call unless the user skips.
        String picUrl = PreferenceUtils.getShowImg(this);
        if (!TextUtils.isEmpty(picUrl)) {
            LogUtils.error("start to show Splash Image " + picUrl);
            Glide.with(this).load(picUrl).into(bg_img);
            Message message = Message.obtain();
            message.what = MESSAGE_COUNTDOWN_TIME;
            message.arg1 = COUNT_DOWN_SECONDS;
            mHandler.sendMessageDelayed(message, 200);
        } else {
            toMainActivity();
        }
    }

    private void initView() {
        bg_img = findViewById(R.id.bg);
        countDownTextView = findViewById(R.id.count_down_text);
        // The skip label sits below the status bar. Example: a 72 px status bar and a 24 px
        // dimension give a 96 px top margin.
        int statusBarHeight = WindowUtils.getStatusBarHeight(this);
        int dimen = getResources().getDimensionPixelSize(R.dimen.count_down_top_margin);
        new ViewWrapper(countDownTextView).setTopMargin(statusBarHeight + dimen);
        countDownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending countdown messages are removed first so that skipping does not route a
                // second time when the countdown reaches 0.
                mHandler.removeMessages(MESSAGE_COUNTDOWN_TIME);
                toMainActivity();
            }
        });

        initPrivacyStatementView();
    }

    private void initPrivacyStatementView() {
        privacy_statement = findViewById(R.id.privacy_statement);
        privacy_statement_agree_btn = findViewById(R.id.agree);
        privacy_statement_agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreePrivacyStatement();
            }
        });
        privacy_statement_not_agree_btn = findViewById(R.id.not_agree);
        privacy_statement_not_agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only shows a notice that cannot be cancelled; the panel stays visible
                // and startup does not continue.
                TipsWithOneBtnDialog exit = new TipsWithOneBtnDialog(mContext, com.mivaro.mobile.login.R.style.tips_dialog);
                exit.setCanceledOnTouchOutside(false);
                exit.setCancelable(false);
                exit.show();
                exit.setTips(getResources().getString(R.string.need_agree_privacy));
                exit.setOkBtnText(getResources().getString(R.string.I_know));
            }
        });

        privacy_statement_content = findViewById(R.id.dialog_content_tv);
        setLinkRule(privacy_statement_content);
    }

    /**
     * Builds the statement text from three strings, of which only the last, the policy title, is a
     * clickable span. LinkMovementMethod is what lets the span receive taps; long-press is turned
     * off and the tap highlight is made transparent.
     */
    private void setLinkRule(TextView textView) {
        String str1 = getString(R.string.privacy_statement_content_str1);
        String str2 = getString(R.string.privacy_statement_content_str3);
        String str3 = getString(R.string.headset_privacy_poloicy);

        SpannableString spanStr3 = new SpannableString(str3);
        spanStr3.setSpan(new MyClickableSpan(str3), 0, str3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.append(str1);
        textView.append(str2);
        textView.append(spanStr3);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLongClickable(false);
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    public void toWebview(String url, String title) {
        LogUtils.debug("toWebview url: " + url);
        Intent intent = new Intent();
        // The web view activity is set by class name from the application, with the page URL and
        // title passed as extras.
        intent.setClassName(mContext, AiSoundboxApplication.getInstance().getWebViewClass());
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * Link span that colours its text and opens the policy page in the web view when tapped.
     */
    private class MyClickableSpan extends ClickableSpan {
        String text;

        public MyClickableSpan(String str) {
            text = str;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_30abef));
        }

        @Override
        public void onClick(View view) {
            // Opens the page only when the span's text contains the policy title string, which
            // holds for the span built in setLinkRule.
            if (text.contains(getString(R.string.headset_privacy_poloicy))) {
                toWebview(PrivacyUtils.getHeadsetPrivacyStatementUrl(mContext), getString(R.string.headset_privacy_poloicy_text));
            }
        }
    }
}
