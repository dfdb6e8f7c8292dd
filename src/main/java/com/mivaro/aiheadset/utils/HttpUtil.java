package com.mivaro.aiheadset.utils;

import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http Util class.
 *
 * Accesses Http URL requests.
 */
public class HttpUtil {

    /**
     * Gets the result from the given URL.
     * The result will be a string when there is no exception.
     *
     * @param url URL to query
     * @return result String
     * @throws IOException if the response code is not 200
     */
    @WorkerThread
    public static String queryUrl(String url) throws IOException {
        // Creates a new client per call and blocks until the response, so it must run off the main
        // thread.
        LogUtils.debug("Query " + url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        // Only 200 counts as success. Other 2xx codes also throw.
        if (response.code() == 200) {
            return response.body().string();
        } else {
            LogUtils.debug("Response code is " + response.code());
            response.body().close();
            throw new IOException("Response code is " + response.code());
        }
    }


    /**
     * get请求
     *
     */

    public static void getEnqueueRequest(String url,  Map<String,String> paramsMap, Callback callback) {

        OkHttpClient okHttpClient = new OkHttpClient();
        StringBuffer stringBuffer = new StringBuffer(url);

        //处理参数
        if (paramsMap != null) {
            // Parameters are joined without URL encoding, in map iteration order. For example,
            // {a=1, b=2} gives url?a=1&b=2.
            stringBuffer.append("?");
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {

                stringBuffer.append(entry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(entry.getValue() + "&");
            }
            // Drops the trailing "&". For an empty non-null map, this removes the lone "?" and
            // leaves the url unchanged.
            stringBuffer =new StringBuffer(stringBuffer.substring(0,stringBuffer.length()-1));
            Log.i("TAG", "url------------------" + stringBuffer.toString());
        }

        Request request = new Request.Builder().url(stringBuffer.toString()).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);

    }
}
