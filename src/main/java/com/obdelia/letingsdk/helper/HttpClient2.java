/*
 * Sends HTTP requests through one shared OkHttp client with the headers last given to setHeaders.
 * send builds a GET or a JSON POST, gives it an id when it is a new request, and queues it without
 * blocking. When the reply comes, the body text is stored on the request object and passed back
 * through the callback. Headers are swapped as a whole and read under the same lock, so a request
 * never sees a half-replaced map.
 */
package com.obdelia.letingsdk.helper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the SDK's requests with the current headers. The reply body goes into request.response and
 * the callback runs on the network thread: STATE_SUCCESS for a 2xx reply, STATE_ERROR otherwise.
 */
public class HttpClient2 {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpClient2 instance;
    /**
     * Both the connect and the read step fail after 15 seconds, and that failure ends in
     * onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Ids start at 1 and are atomic, so requests sent at the same time get different ids; -1 is
     * left free to mean failure.
     */
    private final AtomicInteger nextRequestId = new AtomicInteger(1);
    private Map<String, String> headers = new HashMap<>();

    public static synchronized HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    private HttpClient2() {
    }

    public synchronized void setHeaders(Map<String, String> headers) {
        // The map is copied, so later changes to the caller's map do not reach requests.
        this.headers = new HashMap<>(headers);
    }

    /**
     * Sends the request again under its current id (a retry).
     */
    public int send(CommonDefine.HttpRequest request, CommonDefine.ResponseCallback callback) {
        return send(request, callback, false);
    }

    /**
     * Returns the request id, or -1 when the request cannot be built. newRequest gives the request a
     * fresh id; a retry keeps the one it has.
     */
    public int send(final CommonDefine.HttpRequest request, final CommonDefine.ResponseCallback callback, boolean newRequest) {
        Request.Builder builder;
        try {
            // A malformed URL returns -1 at once. No callback runs and the request id is left
            // unchanged.
            builder = new Request.Builder().url(request.url);
        } catch (IllegalArgumentException e) {
            ObdeliaLogger.log("obdelia", "bad url " + request.url);
            return -1;
        }
        synchronized (this) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null value are skipped, not sent.
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        if (request.isPost) {
            builder.post(RequestBody.create(JSON, request.body));
        } else {
            builder.get();
        }
        if (newRequest) {
            // The id is set before the call is queued, so the callback and the return value see
            // the same id.
            request.requestId = nextRequestId.getAndIncrement();
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure leaves an empty body and STATE_ERROR.
                request.response = "";
                if (callback != null) {
                    callback.onResponse(request, CommonDefine.HTTP_STATE.STATE_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                CommonDefine.HTTP_STATE state;
                // The try-with-resources closes the body. A non-2xx reply still keeps its body
                // text, for example an error message, together with STATE_ERROR.
                try (ResponseBody body = response.body()) {
                    request.response = body == null ? "" : body.string();
                    state = response.isSuccessful() ? CommonDefine.HTTP_STATE.STATE_SUCCESS : CommonDefine.HTTP_STATE.STATE_ERROR;
                } catch (IOException e) {
                    request.response = "";
                    state = CommonDefine.HTTP_STATE.STATE_ERROR;
                }
                if (callback != null) {
                    callback.onResponse(request, state);
                }
            }
        });
        // Returns as soon as the call is queued, usually before the reply has arrived.
        return request.requestId;
    }
}
