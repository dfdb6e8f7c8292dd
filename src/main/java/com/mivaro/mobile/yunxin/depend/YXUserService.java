/*
 * Holds a single in-process copy of the signed-in user's profile and exposes it to chat code as a
 * string map. Callers fill the profile through one of the two setParams overloads, then read it
 * back through getUserInfo, queryUserInfo, getUserId or getUserAccount, and every reader sees the
 * fields from the latest non-null setParams call. Login state is not kept here but asked of the
 * auth manager on each call. Message events are logged and forwarded to the event bus.
 */
package com.mivaro.mobile.yunxin.depend;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.HashMap;

public class YXUserService {

    /**
     * 存放用户是否登录成功字段的key
     */
    public static final String FIELDS_IS_LOGIN_SUCCESS = "isLoginSuccess";
    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot each
     * build a copy.
     */
    private static YXUserService userService = null;
    public static final String TAG = "YXUserService";
    /**
     * The profile fields below stay null until the first setParams call, so getUserInfo before
     * then returns a map of null values and getUserId returns null.
     */
    private String custNum;
    private String headImageUrl;
    private String userName;
    private String gender;
    private String partName;
    private String nickName;
    private String logonId;
    private String logonIdTM;
    private String mobileNum;
    private String email;
    private String custLevelNum;

    /**
     * 获取单实例
     *
     * @return
     */
    public static synchronized YXUserService getInstance() {
        if (null == userService) {
            userService = new YXUserService();
        }
        return userService;
    }

    public void initApplication(Application app) {
    }

    /**
     * goToLogin
     *
     * @param context
     * @param resultListener
     */
    public void goToLogin(Object context, LoginResultListener resultListener) {

    }

    /**
     * Asks the auth manager on every call, so the answer does not depend on whether setParams has
     * run.
     */
    public boolean isLogin() {
        return SuningAuthManager.getInstance().isLogin();
    }


    /**
     * Copies the fields this model offers and turns null or empty values into "". The remaining
     * fields are reset to "" so nothing from an earlier user remains. A null argument is ignored
     * and leaves the previous profile in place.
     */
    public void setParams(UserInfo userInfo) {
        LogUtils.debug("userInfo = " + userInfo);
        if (userInfo != null) {
            custNum = TextUtils.isEmpty(userInfo.custNum) ? "" : userInfo.custNum;
            headImageUrl = TextUtils.isEmpty(userInfo.headImageUrl) ? "" : userInfo.headImageUrl;
            userName = TextUtils.isEmpty(userInfo.userName) ? "" : userInfo.userName;
            gender = TextUtils.isEmpty(userInfo.gender) ? "" : userInfo.gender;
            partName = "";
            nickName = TextUtils.isEmpty(userInfo.nickName) ? "" : userInfo.nickName;
            logonId = "";
            logonIdTM = "";
            mobileNum = "";
            email = "";
            custLevelNum = "";
        }
    }

    /**
     * Same mapping as the UserInfo overload but read through the bean's getters, where getHeadImg
     * feeds headImageUrl and getuSex feeds gender.
     */
    public void setParams(UserInfoBean userInfo) {
        LogUtils.debug("userInfo = " + userInfo);
        if (userInfo != null) {
            custNum = TextUtils.isEmpty(userInfo.getCustNum()) ? "" : userInfo.getCustNum();
            headImageUrl = TextUtils.isEmpty(userInfo.getHeadImg()) ? "" : userInfo.getHeadImg();
            userName = TextUtils.isEmpty(userInfo.getUsername()) ? "" : userInfo.getUsername();
            gender = TextUtils.isEmpty(userInfo.getuSex()) ? "" : userInfo.getuSex();
            partName = "";
            nickName = TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname();
            logonId = "";
            logonIdTM = "";
            mobileNum = "";
            email = "";
            custLevelNum = "";
        }
    }

    public interface GetUserInfoResultListener {
        void onSuccess(HashMap<String, String> userInfo);

        void onFailed(int errorType, String errorMessage);
    }

    public interface LoginResultListener {
        void onLoginResult(int resultCode);
    }

    /**
     * queryUserInfo
     *
     * @param resultListener
     */
    public void queryUserInfo(GetUserInfoResultListener resultListener) {
        // Answers synchronously on the caller's thread with the current snapshot; onFailed is
        // never called from here, and a null listener throws a NullPointerException.
        resultListener.onSuccess(getUserInfo());
    }

    /**
     * get user info
     *
     * @return
     */
    public HashMap getUserInfo() {
        return getYXUserInfo();
    }

    /**
     * get yx user info
     *
     * @return
     */
    private HashMap<String, String> getYXUserInfo() {
        // A new map is built on each call, so callers may change it without touching the stored
        // fields; the keys are fixed and pay_member is always empty. Example: after setParams with
        // custNum "123" and an empty nickname, user_id is "123" and nick_name is "".
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("user_id", custNum);
        userInfo.put("user_name", userName);
        userInfo.put("user_gender", gender);
        userInfo.put("part_name", partName);
        userInfo.put("nick_name", nickName);
        userInfo.put("login_id", logonId);
        userInfo.put("login_id_tm", logonIdTM);
        userInfo.put("head_image_url", headImageUrl);
        userInfo.put("mobile_num", mobileNum);
        userInfo.put("email", email);
        userInfo.put("user_level_num", custLevelNum);
        userInfo.put("pay_member", "");
        Log.d(TAG, "custNum= " + custNum);
        return userInfo;
    }

    /**
     * getUserId
     *
     * @return
     */
    public String getUserId() {
        return custNum;
    }

    /**
     * getUserAccount
     *
     * @return
     */
    public String getUserAccount() {
        return userName;
    }

    /**
     * serSourceFrom
     *
     * @param fromValue
     */
    public void serSourceFrom(String fromValue) {
    }

    /**
     * getLongitude
     *
     * @return
     */
    public Double getLongitude() {
        // Location is not tracked here; both coordinates are fixed at 0.0.
        return 0.0d;
    }

    /**
     * getLatitude
     *
     * @return
     */
    public Double getLatitude() {
        return 0.0d;
    }

    /**
     * isSupperVIP
     *
     * @return
     */
    public boolean isSupperVIP() {
        return false;
    }

    /**
     * updateMessage
     */
    public void updateMessage(MessageEvent messageEvent) {
        // A null event is dropped without posting; otherwise its type and count text are logged
        // before the event goes to the event bus.
        if (messageEvent != null) {
            Log.i(TAG, "updateMessage: " + messageEvent.messageType);
            Log.i(TAG, "updateMessage: " + (TextUtils.isEmpty(messageEvent.numText) ? "" : messageEvent.numText));
            EventBusProvider.postEvent(messageEvent);
        }
    }

}
