/*
 * Sets up the YxPush client once with the Application, uploads device details after the push
 * service hands back a device token, and turns tapped notifications into activity launches or a
 * web view page. init stores the Application that later methods use to start activities, show
 * toasts and read the version, so it must run before upload, parseMessage, toWebview or yxLogin.
 * Registration success calls upload, and a notification click calls parseMessage, which can call
 * toWebview. yxLogin feeds the current push token and a fetched user profile to the YunXin login,
 * and yxLogout hands off to YunXinDepend.
 */
package com.mivaro.aiheadset.vui.Utils;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.UserinfoBaseJson;
import com.mivaro.mobile.login.userinfo.task.QueryUserInfoTask;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.yxpush.lib.YxPushManager;
import com.yxpush.lib.bean.YxAppInfo;
import com.yxpush.lib.bean.YxException;
import com.yxpush.lib.bean.YxMessage;
import com.yxpush.lib.bean.YxPushConfig;
import com.yxpush.lib.inter.YxDeviceType;
import com.yxpush.lib.inter.YxExceptionCallback;
import com.yxpush.lib.inter.YxGatherInfoReceiver;
import com.yxpush.lib.inter.YxPushReceiver;
import com.yxpush.lib.inter.YxPushRegisterResultReceiver;
import com.yxpush.lib.utils.YxLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YxPushUtils {

    private static final String TAG = "PushApplication";

    /**
     * Set only by init and null before it, so upload, parseMessage, toWebview and yxLogin throw
     * NullPointerException if called first.
     */
    private Application mContext;

    private YxPushUtils() {

    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call, and the JVM runs that class initialization once.
     */
    private static class InstanceHolder {
        private static YxPushUtils INSTANCE = new YxPushUtils();
    }

    public static YxPushUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds the push config, registers the client with a registration result listener, then
     * installs the message receiver; the callbacks of both may fire later and read mContext, which
     * is stored first.
     */
    public void init(Application context) {
        mContext = context;
        //全局异常处理
        YxExceptionCallback exceptionCallback = new YxExceptionCallback() {
            @Override
            public void callback(YxException e) {
                YxLogUtils.i(TAG, "[func#callback] " + android.os.Process.myPid() + "\n" + e);
            }
        };
        // Maps the build's environment name to the push service's name: "pre" becomes "xgpre",
        // "sit" and "prd" stay as they are, and any other value passes through unchanged; a null
        // value would make the String switch throw NullPointerException.
        String envService = ApkUtils.getEnvService();
        switch (envService) {
            case "sit":
                envService = "sit";
                break;
            case "pre":
                envService = "xgpre";
                break;
            case "prd":
                envService = "prd";
                break;
            default:
                break;
        }
        LogUtils.debug("evnService = " + envService);
        // The same app code string is set again on YxAppInfo in upload.
        YxPushConfig yxPushConfig = new YxPushConfig.Builder("XBEJ")//appCode
                .setEnv(envService)//环境标识,(sit/xgpre/prd)
                .showLog(true)//是否开启日志(便于调试)
                .showUmengToast(true)//自定义输出
                .syncMeizuSwitch(true)//同步魅族的推送开关状态
                .supportOppoPush(true)//是否开启OPPO推送
                .setDeviceType(new YxDeviceType() {
                    @Override
                    public YxDeviceType.YxDevice miDevice() {
                        return YxDeviceType.YxDevice.MI;
                    }

                    @Override
                    public YxDeviceType.YxDevice mzDevice() {
                        return YxDeviceType.YxDevice.MEIZU;
                    }

                    @Override
                    public YxDeviceType.YxDevice hwDevice() {
                        return YxDeviceType.YxDevice.HUAWEI;
                    }

                    @Override
                    public YxDeviceType.YxDevice umDevice() {
                        return YxDeviceType.YxDevice.UMENG;
                    }

                    @Override
                    public YxDeviceType.YxDevice oppoDevice() {
                        return YxDeviceType.YxDevice.OPPO;
                    }

                    @Override
                    public YxDeviceType.YxDevice vivoDevice() {
                        return YxDeviceType.YxDevice.VIVO;
                    }
                })//根据同步型号返回设备标识
                .setExceptionCallback(exceptionCallback).build();
        //推送注册监听接口
        YxPushManager.initPush(context, yxPushConfig, new YxPushRegisterResultReceiver() {
            // The token goes straight to upload and is not stored in this class; yxLogin reads the
            // current one back from YxPushManager instead.
            @Override
            public void onPushRegisterSuccess(String deviceToken) {
                YxLogUtils.i(TAG, "[func#onPushRegisterSuccess] 推送注册成功，deviceToken = " + deviceToken);
                //拿到token后上传设备信息
                upload(deviceToken);

            }

            // Failure only logs the two strings; nothing here retries registration.
            @Override
            public void onPushRegisterFailure(String s, String s1) {
                YxLogUtils.i(TAG, "[func#onPushRegisterFailure] 推送注册失败，s = " + s + "，s1 = " + s1);
            }
        });
        //推送消息处理接口
        YxPushManager.setPushReceiver(new YxPushReceiver() {
            // Messages that arrive without a click do nothing; only clicks are routed.
            @Override
            public void onMessageReceive(Context context, YxMessage yxMessage) {


            }

            // Routing uses the stored Application through parseMessage, not the context passed in
            // here.
            @Override
            public void onNotificationClicked(Context context, YxMessage yxInfo) {

                YxLogUtils.i("yxpush:", "yxInfo = " + yxInfo.toString());
                //处理点击的推送消息
                parseMessage(yxInfo);
            }

            @Override
            public Notification onNotification(Context context, YxMessage message) {
                return null;
            }

        });

    }

    /**
     * Builds the device record from the app's version name, the given token and the app code, then
     * sends it with gatherDeviceInfo; both outcomes are only logged, so nothing here retries a
     * failed upload.
     */
    public void upload(String devicePushToken) {
        String versionName = ApkUtils.getAppVersion(mContext, mContext.getPackageName());
        YxAppInfo.DeviceInfoBuilder deviceInfoBuilder = new YxAppInfo.DeviceInfoBuilder("1");
        YxAppInfo yxAppInfo = deviceInfoBuilder.appVersion(versionName).build();
        yxAppInfo.devicePushToken = devicePushToken;
        yxAppInfo.appCode = "XBEJ";
        YxPushManager.gatherDeviceInfo(mContext, yxAppInfo, new YxGatherInfoReceiver() {
            @Override
            public void onGatherInfoSuccess(String s) {
                YxLogUtils.i(TAG, "上传设备采集信息成功， suningToken = " + s);

            }

            @Override
            public void onGatherInfoFailure(String s) {
                YxLogUtils.i(TAG, "上传设备采集信息结果失败：" + s);
            }
        });
    }

    /**
     * Routes a clicked message by action type: 0 opens the initial screen, 1 reads a numeric
     * action code and opens a discovery page, 2 treats the action string as a URL for toWebview,
     * and any other number does nothing. Action type, and for type 1 the action, must be numeric
     * text, or Integer.parseInt throws NumberFormatException, which is not caught here.
     */
    public void parseMessage(YxMessage yxInfo) {
        String url = yxInfo.getAction();

        // isInitial picks between two action names for each discovery page: the MAIN_ one when
        // true, the INITIAL_ACTIVITY_MAIN_ one when false.
        boolean isInitial = HeadsetApplication.isInitial;
        Log.d("xsr", "msg111111111111 = " + yxInfo);
        Log.d("xsr", "isInitial = " + isInitial);
        //yxInfo.getActionType()为对应action动作的映射
        switch (Integer.parseInt(yxInfo.getActionType().trim())) {
            case 0:
                //开屏动作
                Intent intent0 = new Intent("com.mivaro.ailabs.soundbox.action.INITIAL");
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the Application, not an
                // Activity; Android rejects startActivity from a non-Activity context without it.
                intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent0);
                break;

            case 1:
                // Example: action " 10001 " trims to 10001; with isInitial false and action param
                // "p1" this starts INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO_LIST with programId "p1".
                // Codes other than 10000 to 10003 match no case and nothing starts.
                switch (Integer.parseInt(yxInfo.getAction().trim())) {
                    case 10000:
                        //发现音乐列表页动作
                        try {
                            // The action param must be a JSON object; optString gives "" for a
                            // missing query or title, and malformed JSON is caught below so no
                            // page opens.
                            JSONObject jsonObject = new JSONObject(yxInfo.getActionParam());
                            String query = jsonObject.optString("query");
                            String title = jsonObject.optString("title");
                            if (isInitial) {
                                Intent intent1 = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC_LIST");
                                intent1.putExtra("query", query);
                                intent1.putExtra("title", title);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent1);
                            } else {
                                Intent intent1 = new Intent("com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC_LIST");
                                intent1.putExtra("query", query);
                                intent1.putExtra("title", title);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent1);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    case 10001:
                        if (isInitial) {
                            //发现音频列表页动作
                            Intent intent3 = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO_LIST");
                            // Here the action param is passed raw as the program id, not parsed as
                            // JSON.
                            intent3.putExtra("programId", yxInfo.getActionParam());
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent3);
                        } else {

                            Intent intent3 = new Intent("com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO_LIST");
                            intent3.putExtra("programId", yxInfo.getActionParam());
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent3);
                        }
                        break;
                    case 10002:
                        Log.d("xsr", "isInitial = " + isInitial);
                        if (isInitial) {
                            //发现音乐动作，进入发现音乐页面
                            Intent intent2 = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC");

                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent2);
                        } else {

                            Intent intent2 = new Intent("com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent2);
                        }
                        break;
                    case 10003:
                        if (isInitial) {
                            //发现音频动作，进入发现音频页面
                            Intent intent2 = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent2);
                        } else {

                            Intent intent2 = new Intent("com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent2);
                        }


                        break;
                }


                break;

            case 2:
                // url was read from getAction before the switch, so for type 2 the action holds
                // the address rather than a number.
                toWebview(url);
                break;


        }

    }

    /**
     * 跳转到webview页，需要url参数
     */
    public void toWebview(String url) {
        // With no network it only shows a toast and returns, so no page starts and the URL is
        // dropped.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, StringUtil.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        Intent browserIntent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.putExtra("url", url);

        mContext.startActivity(browserIntent);

    }

    /**
     * Sets YunXin login params from custId, the push token YxPushManager currently holds and the
     * app icon, then queries the user profile; only a response with code 1000 and non-null user
     * data reaches YunXinDepend.login, so any other result skips the login call.
     */
    public void yxLogin(String custId) {
        Log.d("xsr", "yxLogin");
        YunXinConfig config = YunXinConfig.getInstance();

        config.setLoginParams(custId, YxPushManager.getCurrentToken(mContext), R.mipmap.icon_app, R.mipmap
                .icon_app, config.getPushTokenType());
        QueryUserInfoTask queryUserInfoTask = new QueryUserInfoTask(mContext, new CommonCallBack() {

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.error("" + error);
                // Error type 4 is the one case given a toast; other errors are only logged.
                if (error.errorType == 4) {
                    // 无网络时提示
                    ToastUtil.showToast(mContext, StringUtil.getString(com.mivaro.mobile.login.R.string.network_withoutnet));
                }
            }

            @Override
            public void onNetResponse(JSONObject response) {
                LogUtils.debug(response.toString());
                //处理响应数据
                if (response.optInt("code") == 1000) {
                    // Gson maps the whole response into UserinfoBaseJson, and the chosen profile
                    // fields are then copied into a UserInfoBean.
                    UserinfoBaseJson userinfoBaseJson = new Gson().fromJson(response.toString(), UserinfoBaseJson.class);
                    if (userinfoBaseJson != null && userinfoBaseJson.getUserData() != null) {
                        UserInfoBean userInfoBean = new UserInfoBean();
                        userInfoBean.setCustNum(userinfoBaseJson.getUserData().getCustNum());
                        userInfoBean.setHeadImg(userinfoBaseJson.getUserData().getHeadImg());
                        userInfoBean.setUsername(userinfoBaseJson.getUserData().getUsername());
                        userInfoBean.setuSex(userinfoBaseJson.getUserData().getUSex());
                        userInfoBean.setHeadImg(userinfoBaseJson.getUserData().getHeadImg());
                        userInfoBean.setNickname(userinfoBaseJson.getUserData().getNickname());
                        // The profile is set on YXUserService before login, which takes no
                        // arguments of its own.
                        YXUserService.getInstance().setParams(userInfoBean);
                        //调用云信登陆接口
                        YunXinDepend.getInstance().login();

                    }
                }
            }
        });
        queryUserInfoTask.execute();
    }

    /**
     * Hands the context and custId to YunXinDepend.logout; mContext is not read here, so this does
     * not depend on init.
     */
    public void yxLogout(Context context, String custId) {
        YunXinDepend.getInstance().logout(context, custId);

    }

}
