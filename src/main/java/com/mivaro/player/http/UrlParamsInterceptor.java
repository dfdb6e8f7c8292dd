package com.mivaro.player.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common interface parameters (version, format, appplt) to every request that does not
 * carry them yet.
 */
public class UrlParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl.Builder builder = url.newBuilder();
        if (url.queryParameter("version") == null) {
            builder.addQueryParameter("version", Constant.version);
        }
        if (url.queryParameter("format") == null) {
            builder.addQueryParameter("format", Constant.format);
        }
        if (url.queryParameter("appplt") == null) {
            builder.addQueryParameter("appplt", Constant.appplt);
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
