/*
 * Builds OkHttp Request objects: a form POST, a JSON POST, a signed JSON POST, or a GET with query
 * parameters. Each goes through builder, which sets the URL, the tag and any headers. Header sets
 * come from getHeadParams or getHeaderParaToken. Nothing is sent here; callers pass the result to
 * CommonOkHttpClient.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.request;

import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.DebugOrRelease;
import com.mivaro.ailabs.soundbox.commonlib.config.Env;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonlibConstant;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.HMACSHA1;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 生成 okhttp 请求：GET 把参数拼到 url 上，POST 提交表单或 JSON。tag 用作请求的 tag。
 */
public class CommonRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Request createPostRequest(String tag, String url, RequestParams params) {
        return createPostRequest(tag, url, null, params);
    }

    /**
     * 表单 POST
     */
    public static Request createPostRequest(String tag, String url, HeaderParams headers, RequestParams params) {
        // Null params give an empty form body that is still sent as a POST. Form fields follow the
        // ConcurrentHashMap's iteration order, not the order of the put calls.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder(tag, url, headers).post(bodyBuilder.build()).build();
    }

    public static Request createPostRequest(String tag, String url, String json) {
        return createPostRequest(tag, url, null, json);
    }

    /**
     * JSON POST
     */
    public static Request createPostRequest(String tag, String url, HeaderParams headers, String json) {
        // A null json is sent as an empty body with the JSON content type.
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        return builder(tag, url, headers).post(body).build();
    }

    /**
     * JSON POST，带 HMAC-SHA1 签名头 sign（以当前环境的签名密钥对 body 签名）。
     */
    public static Request createSignPostRequest(String tag, String url, String json) {
        // The same normalized string is both signed and posted, so the signature always covers the
        // body text actually sent, even when json is null.
        String body = json == null ? "" : json;
        // Only the PRD environment uses the production key; every other environment uses the PRE
        // key.
        String signKey = DebugOrRelease.getEnv().equals(Env.PRD)
                ? CommonlibConstant.PRD_SIGN_KEY : CommonlibConstant.PRE_SIGN_KEY;
        // Starts from the common clientType and appVersion headers, then adds sign.
        HeaderParams headers = getHeadParams();
        headers.put("sign", HMACSHA1.hMacSHA1Encrypt(body, signKey));
        return createPostRequest(tag, url, headers, body);
    }

    public static Request createGetRequest(String tag, String url, RequestParams params) {
        return createGetRequest(tag, url, null, params);
    }

    public static Request createGetRequest(String tag, String url, HeaderParams headers, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, so a bad url fails here
        // before any request exists.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (params != null) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // Appends to any query already in the url, encoding keys and values.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        return builder(tag, httpUrl.toString(), headers).get().build();
    }

    /**
     * 通用请求头：客户端类型与版本
     */
    public static HeaderParams getHeadParams() {
        HeaderParams headers = new HeaderParams();
        headers.put("clientType", CommonlibConstant.CLIENT_TYPE);
        // If getVersionName returns null, HeaderParams.put leaves the appVersion header out.
        headers.put("appVersion", DeviceUtils.getVersionName(AiSoundboxApplication.getInstance()));
        return headers;
    }

    /**
     * 带耳机云 token 的请求头
     */
    public static HeaderParams getHeaderParaToken() {
        HeaderParams headers = new HeaderParams();
        // A null token leaves the BJDEV-TK header out, by the same rule.
        headers.put("BJDEV-TK", PreferenceUtils.getToken(AiSoundboxApplication.getInstance()));
        return headers;
    }

    private static Request.Builder builder(String tag, String url, HeaderParams headers) {
        // The tag is stored on the Request, where calls can later be matched by tag.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.urlParams.entrySet()) {
                // header replaces any earlier value that has the same name.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }
}
