package com.mivaro.aiheadset.update;

/**
 * Reply of the app update check: {"code":0,"data":{"app_update":{...}}}.
 */
public class UpdateApkInfo {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public AppUpdate app_update;
    }

    public static class AppUpdate {
        public boolean isupdate;
        /**
         * How the update is offered; see DownloadUtil's modes (4 and 5 force it).
         */
        public int mode;
        public String version_name;
        public String update_url;
        public String update_log;
        public String md5;
    }
}
