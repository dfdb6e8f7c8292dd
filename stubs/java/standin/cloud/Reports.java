// Stand-in for the app's cloud: the analytics and report services (click/page statistics config and upload, crash files, speaker behaviour and push-message reports); they accept, count and keep what the app sends.
package standin.cloud;

import com.google.gson.JsonObject;

final class Reports {

    private Reports() {
    }

    static void register(CloudServer s) {
        // newstatistics: configuration, whose log addresses (written without scheme) point back here
        s.route("/sa/conf/appSDKConfig.gif", r -> {
            String log = (r.header("host") == null ? "127.0.0.1" : r.header("host")) + "/sa/log";
            return J.o("appConfig", J.o("log.url.prd", log, "log.url.sit", log, "log.url.pre", log,
                    "upload.interval.event", "30", "upload.interval.access", "30"));
        });
        s.route("/sa/phoneSDKConfig.gif", r -> J.o("appConfig", J.o("switch", "1", "interval", "30")));
        CloudServer.Route keep = r -> {
            count(s, r.path + (r.param("t") == null ? "" : "?t=" + r.param("t")));
            return CloudServer.Resp.json("{\"code\":\"0\",\"msg\":\"success\"}");
        };
        s.route("/sa/log", keep);
        s.route("/sa/phoneSDK4.gif", keep);
        // crash, not-responding and performance reports (statistics HttpFileHelper): settings (every key optional, the
        // SDK's defaults apply; serverTime corrects the records' times), queue payloads (form) and files (octet-stream)
        s.route("/cloudytrace/config", r -> J.o("totalSwitch", 1, "serverTime", System.currentTimeMillis()));
        s.route("/cloudytrace/upload", keep);
        s.route("/cloudytrace/file", keep);
        // speaker app: behaviour, bind errors, app data and push-message reports
        s.prefix("/shreport-web/", keep);
    }

    private static void count(CloudServer s, String what) {
        JsonObject counts = (JsonObject) s.memory.computeIfAbsent("reports", k -> new JsonObject());
        counts.addProperty(what, J.num(counts, what) + 1);
    }
}
