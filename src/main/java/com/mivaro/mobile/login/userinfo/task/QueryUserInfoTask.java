package com.mivaro.mobile.login.userinfo.task;

import android.content.Context;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.UrlConstants;

/**
 * Asks the cloud for the logged-in user's profile (answer: code 1000 with "userData").
 */
public class QueryUserInfoTask extends CommonTaskManager {

    public static final String QUERY_USER_INFO = UrlConstants.BASE_URL + "/headset/user/queryUserInfo";

    public QueryUserInfoTask(Context context, CommonCallBack callBack) {
        super(context, QUERY_USER_INFO);
        setListener(callBack);
    }
}
