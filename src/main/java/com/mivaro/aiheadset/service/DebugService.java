/*
 * Writes a small text file named build_info.txt into the external cache directory when started
 * with the write-build-info action. The file holds the build type, the environment from
 * DebugOrRelease and a version line; other actions are ignored.
 */
package com.mivaro.aiheadset.service;

import android.app.IntentService;
import android.content.Intent;

import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.DebugOrRelease;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A service to do some debug work.
 */
public class DebugService extends IntentService {

    public DebugService() {
        super(DebugService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.action.WRITE_BUILD_INFO".equals(action)) {
                handleWriteBuildInfo();
            }
        }
    }

    private void handleWriteBuildInfo() {
        try {
            File extCacheDir = new File(FileUtils.getExternalCachePath());
            if (!extCacheDir.exists()) {
                extCacheDir.mkdirs();
            }
            File buildInfoFile = new File(extCacheDir, "build_info.txt");
            // Any old file is removed here, but in either branch the FileOutputStream below
            // creates or overwrites the file, so it ends up holding only this run's text.
            if (buildInfoFile.exists()) {
                buildInfoFile.delete();
            } else {
                buildInfoFile.createNewFile();
            }
            String buildInfo = "buildType=release" +
                    "\nenv=" + DebugOrRelease.getEnv() +
                    "\nversion=2.2.0(220)";
            LogUtils.debug("Write build info:\n" + buildInfo);
            // getBytes() with no argument encodes with the platform default charset.
            byte[] buffer = buildInfo.getBytes();
            FileOutputStream fos = new FileOutputStream(buildInfoFile);
            try {
                fos.write(buffer);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
