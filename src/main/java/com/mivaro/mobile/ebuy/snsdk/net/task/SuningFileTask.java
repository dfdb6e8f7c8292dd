/*
 * Builds a multipart body from getParams, wraps it in CountingBody and sends it on a shared OkHttp
 * client; mCall keeps the latest call so cancel can stop it. Every callback is posted to the
 * main-thread handler, and any status code, not just 2xx, reaches onResponse.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Uploads files as multipart/form-data. Every entry of getParams whose value names an existing
 * file (a File or a path) is sent as a file part under its name, the others as text parts. The
 * progress listener hears about every chunk sent; the answer's body or the failure reaches
 * onResponse / onFailure on the main thread.
 */
public abstract class SuningFileTask {

    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);

        void exception(Exception e);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ProgressListener mProgressListener;
    private Call mCall;

    public abstract String getUrl();

    public abstract Map<String, Object> getParams();

    public Map<String, String> getHeaders() {
        return null;
    }

    protected abstract void onResponse(int code, String body);

    protected abstract void onFailure(Exception e);

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public void execute() {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, Object> params = getParams();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // A File is used as is; any other non-null value is read as a path through
                // String.valueOf, so a String naming an existing regular file is uploaded as that
                // file. Directories and missing paths fall back to text.
                File file = value instanceof File ? (File) value : value == null ? null : new File(String.valueOf(value));
                if (file != null && file.isFile()) {
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    // Null values are sent as an empty text part.
                    multipart.addFormDataPart(entry.getKey(), value == null ? "" : String.valueOf(value));
                }
            }
        } else {
            // MultipartBody.Builder.build throws when there are no parts, so an empty or null map
            // still sends one empty part.
            multipart.addFormDataPart("", "");
        }
        Request.Builder builder = new Request.Builder().url(getUrl()).post(new CountingBody(multipart.build()));
        Map<String, String> headers = getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Stored before enqueue so cancel can reach it; a later execute overwrites it, and cancel
        // before execute does nothing.
        mCall = CLIENT.newCall(builder.build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp reports a cancelled call here too, so cancel ends in onFailure with an
                // IOException.
                final ProgressListener listener = mProgressListener;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.exception(e);
                        }
                        SuningFileTask.this.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                // The body is read here, off the main thread, and the response closed before
                // posting; a read error takes the same failure path as a network error, so the
                // progress listener hears of it too.
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                response.close();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SuningFileTask.this.onResponse(code, body);
                    }
                });
            }
        });
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private class CountingBody extends RequestBody {
        private final RequestBody mDelegate;

        CountingBody(RequestBody delegate) {
            mDelegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new sink with its own counter is made on every writeTo, so if OkHttp writes the
            // body again the count restarts from zero.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final ProgressListener listener = mProgressListener;
                    if (listener != null) {
                        // The count is copied because written keeps growing before the posted
                        // runnable runs; a 10,000-byte body arriving in pieces of 8,192 and 1,808
                        // bytes reports 8192, then 10000 with done true.
                        final long done = written;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.update(done, total, done == total);
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            mDelegate.writeTo(buffered);
            // Flushing pushes the last buffered bytes through the counting sink; without it the
            // tail stays in this buffer, neither sent nor counted.
            buffered.flush();
        }
    }
}
