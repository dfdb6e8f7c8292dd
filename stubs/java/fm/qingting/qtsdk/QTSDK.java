// Stand-in for the QingTing radio SDK's entry point (fm.qingting.qtsdk.QTSDK): keeps the context and client id.
package fm.qingting.qtsdk;

import android.content.Context;

public class QTSDK {

    private static Context context;
    private static String clientId;

    public static void init(Context appContext, String id) {
        context = appContext.getApplicationContext();
        clientId = id;
    }

    public static Context getContext() {
        return context;
    }

    public static String getClientId() {
        return clientId;
    }

    /**
     * The radio service's base URL; here the cloud stand-in (system property cloud.url).
     */
    public static String getHost() {
        return System.getProperty("cloud.url", "https://open.qingting.fm");
    }
}
