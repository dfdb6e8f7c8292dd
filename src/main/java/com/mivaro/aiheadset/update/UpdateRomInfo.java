package com.mivaro.aiheadset.update;

import java.util.List;

/**
 * Reply of the headset firmware check: {"code":0,"data":{"isupdate":..,"files":[..]}}, with the
 * device it was asked for.
 */
public class UpdateRomInfo {
    public int code;
    public String msg;
    public Data data;

    /**
     * The device the check was made for; filled in by the caller, not sent by the server.
     */
    public String mac;
    public String deviceModel;
    public String oldVersion;

    public static class Data {
        public boolean isupdate;
        public String version_name;
        public String update_log;
        public List<RomFile> files;
    }

    public static class RomFile {
        public String update_url;
        public String md5;
        /**
         * Size in MB.
         */
        public float size;
    }

    @Override
    public String toString() {
        return "UpdateRomInfo{mac=" + mac + ", model=" + deviceModel + ", old=" + oldVersion
                + (data == null ? "" : ", isupdate=" + data.isupdate + ", version=" + data.version_name
                + ", files=" + (data.files == null ? 0 : data.files.size())) + "}";
    }
}
