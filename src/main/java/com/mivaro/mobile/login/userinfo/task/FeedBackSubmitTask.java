/*
 * Posts a feedback JSON string to the feedback submit URL through CommonTaskManager, with the
 * callback set as its listener. getPostBody sends the whole JSON as one form field, postjson,
 * URL-encoded in UTF-8.
 */
package com.mivaro.mobile.login.userinfo.task;

import android.content.Context;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.UrlConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Posts a feedback (a JSON object) as "postjson=" to the cloud; code 1000 means it was taken.
 */
public class FeedBackSubmitTask extends CommonTaskManager {

    /**
     * Built from UrlConstants.BASE_URL when the class loads.
     */
    public static final String SUBMIT_FEEDBACK = UrlConstants.BASE_URL + "/headset/feedback/submit";

    private final String mBodyJson;

    public FeedBackSubmitTask(Context context, String bodyJson, CommonCallBack callBack) {
        super(context, SUBMIT_FEEDBACK);
        mBodyJson = bodyJson;
        setListener(callBack);
    }

    @Override
    public String getPostBody() {
        try {
            return "postjson=" + URLEncoder.encode(mBodyJson, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding fails, the JSON is sent unencoded.
            return "postjson=" + mBodyJson;
        }
    }
}
