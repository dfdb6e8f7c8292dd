/*
 * Wraps one shared OkHttpClient for asynchronous requests whose results are delivered on the main
 * thread. getInstance lazily builds this client with an in-memory cookie store, up to 3 retries of
 * unsuccessful responses, and hostname checks delegated to the platform's default verifier.
 * execute enqueues a call and parses the response on OkHttp's worker thread. It then posts
 * onResponse or onError, followed by onAfter, through a main-looper Handler. The timeout, logging
 * and cookie setters each replace the client with a rebuilt copy, so later requests use the new
 * settings.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.HeadBuilder;
import com.zhy.http.okhttp.builder.PostBuilder;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.cookie.CookieJarManager;
import com.zhy.http.okhttp.cookie.store.CookieStore;
import com.zhy.http.okhttp.cookie.store.CookieStoreJar;
import com.zhy.http.okhttp.cookie.store.MemoryCookieStore;
import com.zhy.http.okhttp.interceptor.LogInterceptor;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.http.okhttp.utils.Warnings;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils2
{
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile OkHttpUtils2 instance;
    private Handler mHandler;
    private OkHttpClient mOkHttpClient;

    private OkHttpUtils2(OkHttpClient okHttpClient)
    {
        // A null argument selects the default configuration; a supplied client is used as is,
        // without the retry interceptor or the cookie store.
        if (okHttpClient == null)
        {
            OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder();
            mOkHttpClientBuilder.cookieJar(new CookieJarManager(new MemoryCookieStore()));
            mOkHttpClientBuilder.addInterceptor(new RetryInterceptor(3));
            mOkHttpClientBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session)
                {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            mOkHttpClient = mOkHttpClientBuilder.build();
        } else
        {
            mOkHttpClient = okHttpClient;
        }
        initHandler();
    }

    private void initHandler()
    {
        // Bound to the main looper so callbacks posted through it run on the UI thread, whichever
        // thread enqueued the request.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public OkHttpUtils2 setLogTag(String tag)
    {
        // Adds a log interceptor with logging disabled; only the tag is set.
        setLogTagAndEnabled(tag, false);
        return this;
    }

    /**
     * set log tag and enabled logging
     */
    public OkHttpUtils2 setLogTagAndEnabled(String tag, boolean enabled)
    {
        // Interceptors accumulate: each call adds another LogInterceptor to the rebuilt client, so
        // calling this twice with logging enabled logs each request twice.
        mOkHttpClient = getOkHttpClient().newBuilder().addInterceptor(new LogInterceptor(tag, enabled)).build();
        return this;
    }

    public static OkHttpUtils2 getInstance()
    {
        if (instance == null)
        {
            synchronized (OkHttpUtils2.class)
            {
                if (instance == null)
                {
                    instance = new OkHttpUtils2(null);
                }
            }
        }
        return instance;
    }


    public Handler getHandler()
    {
        return mHandler;
    }


    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public static GetBuilder newGetRequestBuilder()
    {
        return new GetBuilder();
    }


    public static PostBuilder newPostRequestBuilder()
    {
        return new PostBuilder();
    }


    public static HeadBuilder newPostBodyBuilder()
    {
        return new HeadBuilder();
    }


    public void execute(final RequestCall requestCall, ResultCallback callback)
    {
        // A null callback is replaced by the default so the response is still parsed and the call
        // completes normally.
        if (callback == null)
            callback = ResultCallback.CALLBACK_DEFAULT;
        final ResultCallback resultCallback = callback;
        requestCall.buildCall().enqueue(new Callback()
        {
            @Override
            public void onFailure(final Call call, final IOException e)
            {
                sendFailResultCallback(call, e, resultCallback);
            }

            @Override
            public void onResponse(final Call call, final Response response)
            {
                try
                {
                    // Parsing runs on OkHttp's background thread; any exception it throws is
                    // routed to onError instead of onResponse.
                    Object o = resultCallback.parseNetworkResponse(response);
                    sendSuccessResultCallback(o, resultCallback);
                } catch (Exception e)
                {
                    sendFailResultCallback(call, e, resultCallback);
                }

            }
        });
    }

    //返回CookieStore
    public CookieStore getCookieStore()
    {
        CookieJar cookieJar = mOkHttpClient.cookieJar();
        // This only warns; the method goes on and returns null below, because null is not a
        // CookieStoreJar.
        if (cookieJar == null) {
            Warnings.warn("you should invoked okHttpClientBuilder.cookieJar() to set a cookieJar.");
        }
        // A store is returned only when the current jar exposes one; any other jar gives null.
        if (cookieJar instanceof CookieStoreJar){
            return ((CookieStoreJar) cookieJar).getCookieStore();
        }
        return null;
    }



    public void sendFailResultCallback(final Call call, final Exception e, final ResultCallback callback)
    {
        // Nothing is posted for a null callback; execute never passes null because it substitutes
        // the default.
        if (callback == null) return;

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    public void sendSuccessResultCallback(final Object object, final ResultCallback callback)
    {
        if (callback == null) return;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }

    public void cancelTag(Object tag)
    {
        // Both the queued and the running lists are scanned so a tagged call is cancelled whether
        // or not it has started; tag must be non-null because equals is called on it.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
    }

    public void setConnectTimeout(int timeout, TimeUnit units)
    {
        mOkHttpClient = getOkHttpClient().newBuilder().connectTimeout(timeout, units).build();
    }


    public void setReadTimeout(int timeout, TimeUnit units)
    {
        mOkHttpClient = getOkHttpClient().newBuilder().readTimeout(timeout, units).build();

    }


    public void setWriteTimeout(int timeout, TimeUnit units)
    {
        mOkHttpClient = getOkHttpClient().newBuilder().writeTimeout(timeout, units).build();
    }

    public void setCookieStore(CookieStore cookieStore) {
        if(cookieStore != null){
            // A null store is ignored and the existing cookie jar is kept.
            mOkHttpClient = getOkHttpClient().newBuilder().cookieJar(new CookieJarManager(cookieStore)).build();
        }
    }
}
