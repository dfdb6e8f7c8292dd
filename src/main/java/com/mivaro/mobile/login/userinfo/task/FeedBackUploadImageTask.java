/*
 * Uploads a feedback image through SuningFileTask, posting the given params to the upload URL, and
 * reports to a FileUploadCallBack. onResponse reads data.url from the JSON answer and does not
 * check the status code. onFailure passes the exception message, or the text "null" when the
 * exception has none.
 */
package com.mivaro.mobile.login.userinfo.task;

import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a feedback picture (the params name the file); the answer carries its URL under
 * data.url, which goes to getImageUrl ("" when missing). Transport failures go to onFailed.
 */
public class FeedBackUploadImageTask extends SuningFileTask {

    public static final String UPLOAD_IMAGE = UrlConstants.BASE_URL + "/headset/feedback/uploadImage";

    private final HashMap<String, Object> mParams;
    private final FileUploadCallBack mCallBack;

    public FeedBackUploadImageTask(HashMap<String, Object> params, FileUploadCallBack callBack) {
        // The map is kept, not copied, so later changes by the caller reach getParams.
        mParams = params;
        mCallBack = callBack;
    }

    @Override
    public String getUrl() {
        return UPLOAD_IMAGE;
    }

    @Override
    public Map<String, Object> getParams() {
        return mParams;
    }

    @Override
    protected void onResponse(int code, String body) {
        // A missing data object, a missing url or an unparsable body all leave this as "".
        String url = "";
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data != null) {
                url = data.optString("url");
            }
        } catch (Exception e) {
            url = "";
        }
        mCallBack.getImageUrl(url);
    }

    @Override
    protected void onFailure(Exception e) {
        // String.valueOf turns a null message into the text "null".
        mCallBack.onFailed(String.valueOf(e.getMessage()));
    }
}
