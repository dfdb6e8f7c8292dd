// Stand-in for the APM SDK's okhttp 2 call (a class it adds to okhttp's own package): runs the call and records it for the HTTP statistics.
package com.squareup.okhttp;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsUtils2;

import java.io.IOException;

public class SNCall extends Call {

    private final Request request;
    private final HttpInformationEntry entry;

    public SNCall(OkHttpClient client, Request request, HttpInformationEntry entry) {
        super(client, request);
        this.request = request;
        this.entry = entry == null ? new HttpInformationEntry() : entry;
    }

    private void start() {
        entry.setPageInfo();
        HttpUrl url = request.httpUrl();
        entry.setRequestHostUrl(url.scheme() + "://" + url.host() + url.encodedPath());
        entry.setRequestMethod(request.method());
        entry.setStartTime(StatisticsUtils2.currentMillis());
    }

    private void finish(Response response) {
        entry.setEndTime(StatisticsUtils2.currentMillis());
        entry.setStatusCode(String.valueOf(response.code()));
        SNInstrumentation.SyncHttpList(entry);
    }

    @Override
    public Response execute() throws IOException {
        start();
        try {
            Response response = super.execute();
            finish(response);
            return response;
        } catch (IOException e) {
            throw SNInstrumentation.getException(e, entry);
        }
    }

    @Override
    public void enqueue(final Callback responseCallback) {
        start();
        super.enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                responseCallback.onFailure(failed, SNInstrumentation.getException(e, entry));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                finish(response);
                responseCallback.onResponse(response);
            }
        });
    }
}
