package com.mivaro.player.bean;

/**
 * Stream address of a third-party episode (GET_PATH_URL).
 */
public class ThirdUrlBean {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
