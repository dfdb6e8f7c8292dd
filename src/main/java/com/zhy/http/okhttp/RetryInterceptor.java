/*
 * Resends a request whose response is not successful, up to maxRetries more times, and returns the
 * last response. A zero or negative count gives a single attempt, and an IOException thrown by
 * proceed is not retried.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor  {

    public int maxRetries;//最大重试次数

    public RetryInterceptor( int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();
        int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        // try the request
        Logger.log("retryNum="+ retryNum);
        Response response = chain.proceed(request);

        while (!response.isSuccessful() && retryNum < maxRetries) {
            retryNum++;
            Logger.log("retryNum="+retryNum);
            // Each discarded response body is closed before the next attempt so its connection is
            // released.
            response.body().close();
           response = chain.proceed(request);
        }
        return response;
    }
}
