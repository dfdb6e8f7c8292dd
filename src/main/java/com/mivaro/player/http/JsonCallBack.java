package com.mivaro.player.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivaro.aiheadset.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the JSON body into the bean named by the subclass's type argument and hands the result to
 * the main thread. A non-2xx status, an unreadable body or a parse error goes to onFailed.
 */
public abstract class JsonCallBack<T> implements Callback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public abstract void onSuccess(T response);

    public void onFailed(Exception e) {
        LogUtils.warn("request failed: " + e);
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        MAIN.post(() -> onFailed(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        final T bean;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                final IOException e = new IOException("HTTP " + response.code());
                MAIN.post(() -> onFailed(e));
                return;
            }
            bean = GSON.fromJson(body.string(), getBeanType());
        } catch (final Exception e) {
            MAIN.post(() -> onFailed(e));
            return;
        }
        MAIN.post(() -> onSuccess(bean));
    }

    private Type getBeanType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
