/*
 * Records one timing point for a module started through StatisticsService2.startModule. It finds
 * the pending ModuleTimeBean in the bounded moduleCache by passing a probe bean built from the
 * moduleName argument. Each data type writes its own slot. moduleEnd closes the record: it
 * validates the bean, appends its string form to moduleInitDataList and removes it from the cache.
 * When that list grows past 100 entries, the Fst queue is sent at once.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.beans.ModuleTimeBean;
import com.mivaro.statistics.monitor.RuntimeMonitor;
import com.mivaro.statistics.tools.Logger;

final class ModuleInitTimeTask implements Runnable {

    final StatisticsService2 service;
    final String moduleName;
    final ModuleDataType dataType;
    final long time;

    ModuleInitTimeTask(StatisticsService2 service, String moduleName, ModuleDataType dataType, long time) {
        this.service = service;
        this.moduleName = moduleName;
        this.dataType = dataType;
        this.time = time;
    }

    @Override
    public final void run() {
        ModuleTimeBean timeBean = service.moduleCache.getByValue(
                new ModuleTimeBean(moduleName));
        Logger.info("setModuleInitTimeData", "dataType:" + dataType + " id:" + moduleName);
        // When no cached bean matches, the call does nothing beyond the log line above.
        if (timeBean != null) {
            switch (dataType) {
                case httpStart://Http请求开始
                    timeBean.setTime1(time);
                    break;
                case httpEnd://Http响应结束
                    timeBean.setTime2(time);
                    break;
                case jsonStart://Json解析开始
                    timeBean.setTime3(time);
                    break;
                case jsonEnd://Json解析结束
                    timeBean.setTime4(time);
                    break;
                case viewStart://视图加载开始
                    // viewStart overwrites slots 1 and 2 with the app-used and available memory,
                    // replacing any httpStart or httpEnd times already stored there.
                    timeBean.setTime1(RuntimeMonitor.appUsedMemory);
                    timeBean.setTime2(RuntimeMonitor.availableMemory);
                    timeBean.setTime5(time);
                    break;
                case viewEnd://视图加载结束
                    timeBean.setTime6(time);
                    break;
                case jsonToBeanStart://jsonToBean开始
                    timeBean.setTime8(time);
                    break;
                case jsonToBeanEnd://jsonToBean结束
                    timeBean.setTime9(time);
                    break;
                case moduleEnd:
                    timeBean.setTime7(time);
                    if (timeBean.isValid()) {
                        Logger.info("setModuleInitTimeData", timeBean.getErrorMessage());
                        service.moduleInitDataList.add(timeBean.toString());
                        // With a threshold of 100, the 101st valid record triggers sendQueue,
                        // which drains the list through a SendMapTask on the send executor.
                        if (service.moduleInitDataList.size() > 100) {
                            service.sendQueue("sendQueueFst");
                        }
                    } else {
                        Logger.warn("setModuleInitTimeData", "Module 校验失败！");
                    }
                    // The bean is removed whether or not it passed validation, so a module that
                    // fails the check cannot receive further timing points.
                    service.moduleCache.remove(timeBean);
                    break;
            }
        }
    }
}
