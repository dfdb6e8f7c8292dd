/*
 * Holds the settings of one download for the code that starts it, which reads them through getters
 * only. A config can only be made through Builder, since the constructor is private, and each
 * Builder writes straight into the one config it created.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.content.Context;
import android.os.Handler;

/**
 * 一次下载的配置：文件地址、下载标识（保存下载任务 id 的键，也作为完成消息的 token）、保存的文件名、
 * 是否为更新（true 时总是重新下载；false 时同一标识已下载完成的文件直接复用），以及接收进度与完成消息的 Handler。
 */
public class UpdaterConfig {

    private Context mContext;
    private String mFileUrl;
    private String mId;
    private String mFilename;
    private boolean mIsUpdate;
    private Handler mHandler;

    private UpdaterConfig() {
    }

    public Context getContext() {
        return mContext;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    /**
     * Returns the download identifier given to setId, or null if setId was never called.
     */
    public String getmId() {
        return mId;
    }

    public String getFilename() {
        return mFilename;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public static class Builder {
        /**
         * build returns this same object rather than a copy, so a setter called after build still
         * changes the config already handed out.
         */
        private final UpdaterConfig mConfig = new UpdaterConfig();

        public Builder(Context context) {
            mConfig.mContext = context;
        }

        public Builder setFileUrl(String fileUrl) {
            mConfig.mFileUrl = fileUrl;
            return this;
        }

        public Builder setId(String id) {
            mConfig.mId = id;
            return this;
        }

        public Builder setFilename(String filename) {
            mConfig.mFilename = filename;
            return this;
        }

        /**
         * Left unset, mIsUpdate stays false.
         */
        public Builder setIsUpdate(boolean isUpdate) {
            mConfig.mIsUpdate = isUpdate;
            return this;
        }

        public Builder setHandler(Handler handler) {
            mConfig.mHandler = handler;
            return this;
        }

        public UpdaterConfig build() {
            return mConfig;
        }
    }
}
