// Stand-in for the APM SDK's okhttp3 interceptor (a class it adds to okhttp's own package): records each call for the HTTP statistics.
package okhttp3;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsUtils2;

import java.io.IOException;

public class SNInterceptor implements Interceptor {

    private volatile OkHttpClient httpClient;

    public void setHttpClient(OkHttpClient client) {
        this.httpClient = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpInformationEntry entry = new HttpInformationEntry();
        entry.setPageInfo();
        SNInstrumentation.getRequestInfo(request.url().url(), entry);
        entry.setRequestMethod(request.method());
        entry.setStartTime(StatisticsUtils2.currentMillis());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            throw SNInstrumentation.getException(e, entry);
        }
        entry.setEndTime(StatisticsUtils2.currentMillis());
        entry.setStatusCode(String.valueOf(response.code()));
        if (response.body() != null) {
            entry.setResponseSize(response.body().contentLength());
        }
        SNInstrumentation.SyncHttpList(entry);
        return response;
    }
}
