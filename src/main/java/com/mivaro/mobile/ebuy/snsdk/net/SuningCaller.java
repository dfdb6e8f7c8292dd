/*
 * Routes every task through one shared Volley queue whose network layer is SuningHttpStack, so the
 * cookie store, user agent and error listener held here apply to all tasks at once. A request goes
 * from execute to the queue, then through executeRequest on a Volley thread, possibly over several
 * hops, and back. Failures pass through errorListener and toNetError.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs SuningNetTasks on a Volley queue. Keeps the session cookies of every answer and sends them
 * back, adds the user agent, asks the task about each redirect, and tells the task-error listener
 * about every failure before the task sees it.
 */
public class SuningCaller {

    public interface OnTaskErrorListener {
        <T> void onTaskError(SuningNetTask<T> task, SuningNetError error);
    }

    private static final SuningCaller INSTANCE = new SuningCaller();

    /**
     * In-memory store that accepts cookies from any host; every exchange in SuningHttpStack reads
     * it and writes back to it, and addCookie seeds it.
     */
    private final CookieManager mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private RequestQueue mRequestQueue;
    private String mUserAgent;
    private boolean mDebug;
    private OnTaskErrorListener mOnTaskErrorListener;

    private SuningCaller() {
    }

    public static SuningCaller getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent first calls make only one queue; the context is not used. NoCache
     * sends every request to the network, and start launches Volley's dispatcher threads.
     */
    public synchronized void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new SuningHttpStack()));
            mRequestQueue.start();
        }
    }

    /**
     * The user agent is replaced even when the queue already exists; the stack reads it on each
     * hop, so the change reaches later exchanges.
     */
    public void init(Context context, String userAgent) {
        mUserAgent = userAgent;
        init(context);
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
        VolleyLog.DEBUG = debug;
    }

    public void setOnTaskErrorListener(OnTaskErrorListener listener) {
        mOnTaskErrorListener = listener;
    }

    public <T> void execute(SuningNetTask<T> task) {
        if (mRequestQueue == null) {
            init(null);
        }
        mRequestQueue.add(task.startRequest());
    }

    /** The error listener a task's request reports to; it maps Volley's error onto SuningNetError. */
    public <T> Response.ErrorListener errorListener(final SuningNetTask<T> task) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The listener is read when the error arrives, so one set after the request was
                // queued still hears about it.
                SuningNetError error = toNetError(volleyError);
                if (mOnTaskErrorListener != null) {
                    mOnTaskErrorListener.onTaskError(task, error);
                }
                task.deliverError(error);
            }
        };
    }

    static SuningNetError toNetError(VolleyError volleyError) {
        int type;
        int status = volleyError.networkResponse == null ? 0 : volleyError.networkResponse.statusCode;
        // A 401 or 403 status wins over the error class, so a ServerError carrying 403 becomes
        // ERROR_NEED_LOGON.
        if (status == 401 || status == 403) {
            type = SuningNetError.ERROR_NEED_LOGON;
        } else if (volleyError instanceof TimeoutError) {
            type = SuningNetError.ERROR_TIMEOUT;
        } else if (volleyError instanceof AuthFailureError) {
            type = SuningNetError.ERROR_NEED_LOGON;
        } else if (volleyError instanceof NoConnectionError || volleyError instanceof NetworkError) {
            // A connection error that still carries a response counts as a server error; with
            // none, it is a network error.
            type = volleyError.networkResponse != null ? SuningNetError.ERROR_SERVER : SuningNetError.ERROR_NETWORK;
        } else if (volleyError instanceof ParseError) {
            type = SuningNetError.ERROR_PARSE;
        } else {
            type = SuningNetError.ERROR_SERVER;
        }
        // The message falls back to the cause's toString, then to the error's class name, so it is
        // never empty; a TimeoutError with neither gives "TimeoutError".
        String message = volleyError.getMessage();
        if (TextUtils.isEmpty(message) && volleyError.getCause() != null) {
            message = volleyError.getCause().toString();
        }
        if (TextUtils.isEmpty(message)) {
            message = volleyError.getClass().getSimpleName();
        }
        SuningNetError error = new SuningNetError(type, message, volleyError);
        if (volleyError.networkResponse != null) {
            error.statusCode = volleyError.networkResponse.statusCode;
        }
        return error;
    }

    public void addCookie(URI uri, HttpCookie cookie) {
        mCookieManager.getCookieStore().add(uri, cookie);
    }

    public List<HttpCookie> getCookies() {
        return mCookieManager.getCookieStore().getCookies();
    }

    /** The value of the first kept cookie of that name, or null. */
    public String getCookieValue(String name) {
        // Scans every stored cookie, whatever its domain or path, so equal names from two hosts
        // return whichever the store lists first.
        for (HttpCookie cookie : getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie.getValue();
            }
        }
        return null;
    }

    /**
     * HttpURLConnection without automatic redirects: each redirect is put to the task, and the
     * cookie store is read before and filled after every exchange.
     */
    private class SuningHttpStack extends BaseHttpStack {

        /**
         * Holds the URL of the hop in progress for the calling thread; Volley's network
         * dispatchers share this stack, so a plain field would mix requests.
         */
        private final ThreadLocal<String> mCurrentUrl = new ThreadLocal<>();

        /**
         * HurlStack connects to the request's own URL; this rewriter swaps in the current hop's
         * URL so redirect targets are fetched with the same request.
         */
        private final HurlStack mDelegate = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String url = mCurrentUrl.get();
                return url == null ? originalUrl : url;
            }
        }) {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                // With HttpURLConnection's own redirects off, every 3xx reaches executeRequest,
                // where cookies are stored and the task decides.
                connection.setInstanceFollowRedirects(false);
                return connection;
            }
        };

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            String url = request.getUrl();
            Request<?> current = request;
            try {
                for (int hop = 0; ; hop++) {
                    mCurrentUrl.set(url);
                    URI uri = URI.create(url);
                    // A fresh copy on each hop, so headers added here never change Volley's map.
                    Map<String, String> headers = new HashMap<>(additionalHeaders);
                    if (!TextUtils.isEmpty(mUserAgent)) {
                        headers.put("User-Agent", mUserAgent);
                    }
                    Map<String, List<String>> cookieHeaders = mCookieManager.get(uri, new HashMap<String, List<String>>());
                    List<String> cookies = cookieHeaders.get("Cookie");
                    if (cookies != null && !cookies.isEmpty()) {
                        headers.put("Cookie", TextUtils.join("; ", cookies));
                    }
                    HttpResponse response = mDelegate.executeRequest(current, headers);
                    // Headers are regrouped by name into lists because CookieManager.put takes
                    // that shape; the last Location header seen is the one followed.
                    Map<String, List<String>> responseHeaders = new HashMap<>();
                    String location = null;
                    for (Header header : response.getHeaders()) {
                        List<String> values = responseHeaders.get(header.getName());
                        if (values == null) {
                            values = new ArrayList<>();
                            responseHeaders.put(header.getName(), values);
                        }
                        values.add(header.getValue());
                        if ("Location".equalsIgnoreCase(header.getName())) {
                            location = header.getValue();
                        }
                    }
                    // Cookies are stored from every answer, redirects included, before deciding
                    // whether to follow.
                    mCookieManager.put(uri, responseHeaders);
                    int code = response.getStatusCode();
                    // 304, and any 3xx without Location, are final answers, not redirects.
                    boolean redirect = code >= 300 && code < 400 && code != 304 && location != null;
                    Object tag = request.getTag();
                    // Returns the answer as it stands when it is not a redirect, after 20 followed
                    // redirects (21 exchanges in all), or when the request's tag is not a
                    // SuningNetTask.
                    if (!redirect || hop >= 20 || !(tag instanceof SuningNetTask)) {
                        return response;
                    }
                    // A relative Location such as "/b" keeps the scheme and host of the current
                    // hop.
                    String next = uri.resolve(location).toString();
                    // A refused redirect hands the 3xx answer itself to Volley.
                    if (!((SuningNetTask<?>) tag).acceptRedirect(next)) {
                        return response;
                    }
                    InputStream content = response.getContent();
                    if (content != null) {
                        content.close();
                    }
                    // 302 and 303 after a POST continue as a body-less GET; 301, 307 and 308
                    // repeat the request with its method and body.
                    if ((code == 302 || code == 303) && current.getMethod() == Request.Method.POST) {
                        current = asGet(current);
                    }
                    url = next;
                }
            } finally {
                mCurrentUrl.remove();
            }
        }

        /**
         * Only carries the method, headers and retry policy for the stack; the URL comes from the
         * rewriter. It is never queued, so its parse and deliver steps do nothing, and the
         * original request still parses the final answer.
         */
        private Request<?> asGet(final Request<?> original) {
            Request<Object> get = new Request<Object>(Request.Method.GET, original.getUrl(), null) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return original.getHeaders();
                }

                @Override
                protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                    return null;
                }

                @Override
                protected void deliverResponse(Object response) {
                }
            };
            // HurlStack takes its timeout from the retry policy, so copying it keeps the same
            // timeout for the GET hop.
            get.setRetryPolicy(original.getRetryPolicy());
            return get;
        }
    }
}
