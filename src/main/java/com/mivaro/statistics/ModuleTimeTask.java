/*
 * Fills in the six stage times of a module timing record that already sits in the owner's
 * moduleCache. The record is found by a probe bean built from moduleId. Times 1 to 6 go to HTTP
 * start and end, JSON start and end, and view start and end, in that order. Each time is passed
 * through adjustForServerTime before it is stored. An unknown id changes nothing and is only
 * logged.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.ModuleTimeBean;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils2;

final class ModuleTimeTask implements Runnable {
    final StatisticsService2 owner;
    final long moduleTime1;
    final long moduleTime2;
    final long moduleTime3;
    final long moduleTime4;
    /**
     * moduleTime6 is declared before moduleTime5, but the constructor and run still map time 5 to
     * view start and time 6 to view end.
     */
    final long moduleTime6;
    final long moduleTime5;
    final String moduleId;

    ModuleTimeTask(StatisticsService2 owner, String moduleId, long moduleTime1, long moduleTime2, long moduleTime3, long moduleTime4, long moduleTime5, long moduleTime6) {
        this.owner = owner;
        this.moduleId = moduleId;
        this.moduleTime1 = moduleTime1;
        this.moduleTime2 = moduleTime2;
        this.moduleTime3 = moduleTime3;
        this.moduleTime4 = moduleTime4;
        this.moduleTime5 = moduleTime5;
        this.moduleTime6 = moduleTime6;
    }

    @Override
    public final void run() {
        // The lookup matches by value, using a bean that holds only the id, so only beans already
        // in the cache can be updated.
        ModuleTimeBean bean = owner.moduleCache.getByValue(new ModuleTimeBean(moduleId));
        // The found bean is changed in place. No new entry is added to the cache.
        if (bean != null) {
            bean.setHttpStart(StatisticsUtils2.adjustForServerTime(moduleTime1));
            bean.setHttpEnd(StatisticsUtils2.adjustForServerTime(moduleTime2));
            bean.setJsonStart(StatisticsUtils2.adjustForServerTime(moduleTime3));
            bean.setJsonEnd(StatisticsUtils2.adjustForServerTime(moduleTime4));
            bean.setViewStart(StatisticsUtils2.adjustForServerTime(moduleTime5));
            bean.setViewEnd(StatisticsUtils2.adjustForServerTime(moduleTime6));
            Logger.info("setModuleTime", bean.toLogString());
        } else {
            Logger.d("setModuleTime", "id不存在，请传入moduleStart返回的值");
        }
    }

}
