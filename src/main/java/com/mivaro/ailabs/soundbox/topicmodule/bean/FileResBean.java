/*
 * Holds the answer to an image upload: a code string and a nested DataBean whose fileId names the
 * stored file. It does not extend BaseRespBean, so code is its own field here.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

/**
 * 图片上传结果
 */
public class FileResBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String fileId;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }
}
