/*
 * Packs a caller's payload together with the current device info into a LogFileBean stamped with
 * the compact current time and the API name. It then hands the bean to LogFileUploader on the
 * service's send executor, together with the caller's listener. The only constructor fixes sync to
 * true and debug to false.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.LogFileBean;
import com.mivaro.statistics.upload.LogFileUploader;
import com.mivaro.statistics.tools.StatisticsUtils2;

final class LogFileUploadTask implements Runnable {

    final StatisticsService2 service;
    final Object payload;
    final String apiName;
    final boolean compress;
    final boolean encrypt;
    final boolean sync;
    final boolean debug;
    final CloudytraceLogFileUploadListener uploadListener;

    // 自定义类构造 同步
    LogFileUploadTask(StatisticsService2 service, Object payload, String apiName, boolean compress, boolean encrypt, CloudytraceLogFileUploadListener uploadListener) {
        this.service = service;
        this.payload = payload;
        this.apiName = apiName;
        this.compress = compress;
        this.encrypt = encrypt;
        this.sync = true;
        this.debug = false;
        this.uploadListener = uploadListener;
    }

    @Override
    public final void run() {
        // mergeSysData gets its data from getSysInfo, so the stored location and user fields are
        // reread for each upload.
        String logFileContent = StatisticsUtils2.mergeSysData(service.getSysInfo(), this.payload);

        LogFileBean fileBean = new LogFileBean(StatisticsUtils2.getCompactNow(), this.apiName, logFileContent, this.compress, this.encrypt, this.sync, this.debug);
        service.sendExecutor.execute(new LogFileUploader(fileBean, this.uploadListener)
        );
    }
}
