/*
 * Builds the Volley request for a task whose answer body is parsed as a JSON object. getRequest
 * wraps the task in an anonymous Request that decodes the bytes with the charset named in the
 * response headers (UTF-8 when none is named), passes the parsed object to the task's
 * deliverResponse, and asks the task for its headers, content type and body. The body text is
 * built once, before the request, and a GET sends none. Errors go to the listener that
 * SuningCaller's errorListener returns for this task.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task whose answer is a JSON object.
 */
public abstract class SuningJsonTask extends SuningNetTask<JSONObject> {

    @Override
    public Request<JSONObject> getRequest() {
        // Captured once here, so getBody does not call getRequestBody again on each read.
        final String postBody = getMethod() == Request.Method.GET ? null : getPostBody();
        Request<JSONObject> request = new Request<JSONObject>(getMethod(), getUrl(), SuningCaller.getInstance().errorListener(this)) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String text = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    // A null cache entry is passed, which matches setShouldCache(false) below.
                    return Response.success(new JSONObject(text), null);
                } catch (UnsupportedEncodingException | JSONException e) {
                    // A bad charset or bad JSON becomes a ParseError, so Volley sends it to the
                    // error listener and never to deliverResponse.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                SuningJsonTask.this.deliverResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = SuningJsonTask.this.getHeaders();
                // A task that returns null headers sends an empty map instead.
                return headers == null ? new HashMap<String, String>() : headers;
            }

            @Override
            public String getBodyContentType() {
                return SuningJsonTask.this.getBodyContentType();
            }

            @Override
            public byte[] getBody() {
                if (postBody == null) {
                    return null;
                }
                try {
                    return postBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 is refused, the platform's default charset is used.
                    return postBody.getBytes();
                }
            }
        };
        // Tagging with the task lets RequestQueue.cancelAll match this request by its task.
        request.setTag(this);
        request.setShouldCache(false);
        // The task's timeout, zero retries and a multiplier of 1, so a timed-out request fails
        // after one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(getTimeoutMs(), 0, 1f));
        return request;
    }
}
