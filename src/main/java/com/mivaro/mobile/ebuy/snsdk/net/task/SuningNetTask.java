package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request run by SuningCaller's queue. A subclass gives the URL, method and body and turns
 * the answer (or the error) into a SuningNetResult, which goes to the result listener on the main
 * thread. A null result is not delivered.
 */
public abstract class SuningNetTask<T> {

    public interface OnResultListener {
        <T> void onResult(SuningNetTask<T> task, SuningNetResult result);
    }

    private OnResultListener mOnResultListener;
    private Request<T> mRequest;
    private boolean mCanceled;
    private volatile boolean mRunning;

    public void setOnResultListener(OnResultListener listener) {
        mOnResultListener = listener;
    }

    public abstract String getUrl();

    /** 0 GET, 1 POST (Volley's method numbers) */
    public int getMethod() {
        return Request.Method.GET;
    }

    public List<NameValuePair> getRequestBody() {
        return null;
    }

    /** The form body built from getRequestBody, or null when there is none. */
    public String getPostBody() {
        List<NameValuePair> params = getRequestBody();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (NameValuePair param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = param.getValue();
            try {
                body.append(param.getName()).append('=')
                        .append(TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                SuningLog.w("buildPostBody", e);
                body.append(param.getName()).append('=').append(value);
            }
        }
        return body.toString();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public int getTimeoutMs() {
        return 30000;
    }

    /**
     * Asked for each redirect the server answers with; returning false stops following it and the
     * request fails with the redirect status.
     */
    protected boolean onRedirect(String location) {
        return true;
    }

    /** Called on the calling thread right before the request is queued. */
    protected void onStart() {
    }

    /** Builds the queued request; SuningCaller calls it once per execute. */
    public abstract Request<T> getRequest();

    public abstract SuningNetResult onNetResponse(T response);

    public abstract SuningNetResult onNetErrorResponse(SuningNetError error);

    public void execute() {
        mCanceled = false;
        mRunning = true;
        SuningCaller.getInstance().execute(this);
    }

    /** True from execute() until the result or error is delivered, or the task is canceled. */
    public boolean isRunning() {
        return mRunning;
    }

    public void cancel() {
        mCanceled = true;
        mRunning = false;
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Used by SuningCaller: builds the request, remembers it for cancel, and runs onStart. */
    public Request<T> startRequest() {
        onStart();
        mRequest = getRequest();
        return mRequest;
    }

    /** Used by SuningCaller's stack to ask about a redirect. */
    public boolean acceptRedirect(String location) {
        return onRedirect(location);
    }

    /** Used by SuningCaller on the main thread. */
    public void deliverResponse(T response) {
        mRunning = false;
        if (mCanceled) {
            return;
        }
        deliver(onNetResponse(response));
    }

    /** Used by SuningCaller on the main thread. */
    public void deliverError(SuningNetError error) {
        mRunning = false;
        if (mCanceled) {
            return;
        }
        deliver(onNetErrorResponse(error));
    }

    private void deliver(SuningNetResult result) {
        if (result != null && mOnResultListener != null) {
            mOnResultListener.onResult(this, result);
        }
    }
}
