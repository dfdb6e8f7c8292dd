// Stand-in for the QingTing radio SDK's playback API (fm.qingting.qtsdk.api.PlaybackApi): asks the radio service (here the cloud stand-in) for a program's streams.
package fm.qingting.qtsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.QTSDK;
import fm.qingting.qtsdk.callback.QTCallback;
import fm.qingting.qtsdk.entity.PlayInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PlaybackApi {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Streams of a channel's live broadcast.
     */
    public static void requestPlayInfo(int channelId, QTCallback<PlayInfo> callback) {
        get(url("qtsdk/channels/" + channelId + "/playinfo").build(), PlayInfo.class, callback);
    }

    /**
     * Streams of one program (start) of a channel.
     */
    public static void requestPlayInfoAt(int channelId, int start, String session, String retryUrl,
                                         QTCallback<PlayInfo> callback) {
        HttpUrl.Builder url = url("qtsdk/channels/" + channelId + "/programs/" + start + "/playinfo");
        if (session != null) {
            url.addQueryParameter("session", session);
        }
        if (retryUrl != null) {
            url.addQueryParameter("retry_url", retryUrl);
        }
        get(url.build(), PlayInfo.class, callback);
    }

    /**
     * Listening report.
     */
    public static void requestPrefetch(long cid, int duration, int offset, long size, long bitrate,
                                       QTCallback<Void> callback) {
        HttpUrl url = url("qtsdk/prefetch")
                .addQueryParameter("cid", String.valueOf(cid))
                .addQueryParameter("duration", String.valueOf(duration))
                .addQueryParameter("offset", String.valueOf(offset))
                .addQueryParameter("size", String.valueOf(size))
                .addQueryParameter("bitrate", String.valueOf(bitrate))
                .build();
        get(url, Void.class, callback);
    }

    private static HttpUrl.Builder url(String path) {
        HttpUrl base = HttpUrl.get(QTSDK.getHost());
        return base.newBuilder().addPathSegments(path)
                .addQueryParameter("client_id", String.valueOf(QTSDK.getClientId()));
    }

    private static <T> void get(HttpUrl url, final Class<T> type, final QTCallback<T> callback) {
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, new QTException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        deliver(callback, null, new QTException("HTTP " + response.code()));
                        return;
                    }
                    String json = body.string();
                    T result = type == Void.class ? null : new Gson().fromJson(json, type);
                    deliver(callback, result, null);
                } catch (Exception e) {
                    deliver(callback, null, new QTException(e));
                }
            }
        });
    }

    private static <T> void deliver(final QTCallback<T> callback, final T result, final QTException e) {
        if (callback != null) {
            MAIN.post(() -> callback.done(result, e));
        }
    }
}
